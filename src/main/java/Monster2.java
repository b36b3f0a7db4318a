/**
 * Patrolling monster that moves between minX and maxX, chases the player and attacks at
 * random.
 */
public class Monster2 extends Entity {

    /**
     * @param type
     */
    public Monster2(int type) {
        setType(type);
    }

    /**
     * Does nothing for this monster type.
     */
    public final void onHit(int dropType) {

    }

    /**
     * Runs one AI step against the given entity. It walks toward targetX, or else may pick a
     * wander target or idle. It may then retarget near the entity and, when the entity is within
     * reach, jump and/or attack. Chance fields are compared with draws from 0 to 10000. Dead
     * monsters skip everything.
     */
    public void think(Entity entity) {


        if (this.dead) {
            return;
        }

        if (this.posX < this.targetX) { // 当前x坐标小于目标x坐标

            this.moveRight();

            // Once the next position is at or up to one stepX past the target, targetX moves onto
            // nextX, which ends this walk.
            if (this.nextX >= this.targetX && this.nextX <= this.targetX + this.stepX) {
                this.targetX = this.nextX;
            }

        } else if (this.posX > this.targetX) {

            this.moveLeft();

            if (this.nextX >= this.targetX - this.stepX && this.nextX <= this.targetX) {
                this.targetX = this.nextX;
            }

        } else if (this.drawUtil.randomInRange(0, 10000) < this.wanderChance) { // 分配移动指令

            // -1 means no new target. The right-hand pick comes first and the left-hand pick,
            // about half the time, overwrites it.
            int destination = -1;

            // A side is only picked when it has more than one stepX of room.
            if (this.maxX > this.posX + this.stepX) {
                destination = this.drawUtil.randomInRange(this.posX, this.maxX);
            }

            if (this.drawUtil.randomInRange(0, 100) < 50 && this.minX < this.posX - this.stepX) {
                destination = this.drawUtil.randomInRange(this.minX, this.posX);
            }

            if (destination != -1) {
                this.targetX = destination;
            }

        } else {
            // 无动作
            idle();
        }


        // 玩家靠近时，随机把目标点设在玩家附近
        if (DrawUtil.abs(entity.posX - this.posX) <= this.sightRange && entity.posY <= this.posY && entity.posY >= this.posY - this.bodyHeight && entity.posX - this.reach >= this.minX
                && entity.posX + this.reach <= this.maxX && this.drawUtil.randomInRange(0, 10000) < this.chaseChance) {// 跟踪玩家
            // Chasing overrides any wander target chosen above. The range posX ± reach stays
            // inside minX..maxX because of the checks above.
            this.targetX = this.drawUtil.randomInRange(entity.posX - this.reach, entity.posX + this.reach);
        }

        // 玩家在视野范围内时，转向玩家并随机发动攻击
        if (entity.posX >= this.posX - this.reach && entity.posX <= this.posX + this.reach && entity.posY - entity.bodyHeight <= this.posY
                && entity.posY >= this.reachTopY) {

            // One draw serves both attack checks, so a lower value can set off both the jump and
            // the attack.
            int probability = this.drawUtil.randomInRange(0, 10000);
            if (probability < this.jumpChance) { // 跳跃
                // Facing 0 turns toward larger x and facing 1 toward smaller x, so the monster
                // faces the entity before jumping.
                if (entity.posX > this.posX && this.facing == 1) {
                    this.setFacing(0);
                } else if (entity.posX < this.posX && this.facing == 0) {
                    this.setFacing(1);
                }
                this.jump(0);
            }


            if (probability < this.attackChance) { // 攻击
                if (entity.posX > this.posX && this.facing == 1) {
                    this.setFacing(0);
                } else if (entity.posX < this.posX && this.facing == 0) {
                    this.setFacing(1);
                }

                // The facing check repeats because the jump branch may not have run for this draw.
                this.attack();
            }
        }
    }
}
