/**
 * Patrolling monster that moves between leftBound and rightBound, chases the player and attacks at
 * random.
 */
public class Monster2 extends Entity {

    /**
     * @param type
     */
    public Monster2(int type) {
        setType(type);
    }

    public final void onHit(int dropType) {

    }

    public void think(Entity entity) {


        if (this.dead) {
            return;
        }

        // While a target is set it walks toward it. Once nextX comes within one speed step of the
        // target, the target snaps to nextX so the walk settles.
        if (this.x < this.targetX) { // 当前x坐标小于目标x坐标

            this.moveRight();

            if (this.nextX >= this.targetX && this.nextX <= this.targetX + this.speed) {
                this.targetX = this.nextX;
            }

        } else if (this.x > this.targetX) {

            this.moveLeft();

            if (this.nextX >= this.targetX - this.speed && this.nextX <= this.targetX) {
                this.targetX = this.nextX;
            }

        } else if (this.random.randomInRange(0, 10000) < this.moveChance) { // 分配移动指令

            int destination = -1;

            // A right destination is chosen only if there is more than one speed step of room. The
            // left pick, at a 50% chance, overrides it.
            if (this.rightBound > this.x + this.speed) {
                destination = this.random.randomInRange(this.x, this.rightBound);
            }

            if (this.random.randomInRange(0, 100) < 50 && this.leftBound < this.x - this.speed) {
                destination = this.random.randomInRange(this.leftBound, this.x);
            }

            if (destination != -1) {
                this.targetX = destination;
            }

        } else {
            // 无动作
            idle();
        }


        // 玩家靠近时，随机把目标点设在玩家附近
        if (DrawUtil.abs(entity.x - this.x) <= this.attackRange && entity.y <= this.y && entity.y >= this.y - this.height && entity.x - this.sightRange >= this.leftBound
                && entity.x + this.sightRange <= this.rightBound && this.random.randomInRange(0, 10000) < this.chaseChance) {// 跟踪玩家
            this.targetX = this.random.randomInRange(entity.x - this.sightRange, entity.x + this.sightRange);
        }

        // 玩家在视野范围内时，转向玩家并随机发动攻击
        if (entity.x >= this.x - this.sightRange && entity.x <= this.x + this.sightRange && entity.y - entity.height <= this.y
                && entity.y >= this.attackMinY) {

            // One draw serves both attack checks, so a lower value can set off both the strike and
            // the special.
            int probability = this.random.randomInRange(0, 10000);
            if (probability < this.attackChance) { // 攻击
                if (entity.x > this.x && this.facing == 1) {
                    this.setFacing(0);
                } else if (entity.x < this.x && this.facing == 0) {
                    this.setFacing(1);
                }
                this.strike(0);
            }


            if (probability < this.specialChance) { // 特殊攻击
                if (entity.x > this.x && this.facing == 1) {
                    this.setFacing(0);
                } else if (entity.x < this.x && this.facing == 0) {
                    this.setFacing(1);
                }

                this.attack();
            }
        }
    }
}
