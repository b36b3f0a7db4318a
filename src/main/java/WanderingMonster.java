/**
 * Monster that randomly wanders around and chases the player
 */
public final class WanderingMonster extends Monster2 {

    /**
     * Creates new WanderingMonster subclass.
     *
     * @param typeId monster id
     */
    public WanderingMonster(int typeId) {
        super(typeId);
    }

    /**
     * Moves toward the current target position and picks a new random target
     * once it is reached. When idle, chases and attacks the player.
     */
    public final void think(Entity player) {

        //if monster is suspended don't do anything
        if (suspended) {
            // Suspended monsters neither move nor chase.
            return;
        }

        //Check if a coordinate has to be adjusted.
        boolean moveX = false, moveY = false;
        if (posX < targetX) {
            moveRight();
            //Move X complete
            if (nextX >= targetX - stepX && nextX <= targetX + stepX) {
                targetX = nextX;
            }
        } else if (posX > targetX) {
            moveLeft();
            //Move X complete
            if (nextX >= targetX - stepX && nextX <= targetX + stepX) {
                targetX = nextX;
            }
        } else //Set new target x
        {
            // Idle on X; a new random target is picked with probability wanderChance out of 10000.
            moveX = true;
            if (GameMath.random(0, 10000) < wanderChance) {
                int x = -1;
                if (maxX > posX + stepX) {
                    x = GameMath.random(posX, maxX);
                }
                // Half the time a leftward target replaces the rightward one; with no room on
                // either side the target stays put.
                if (GameMath.random(0, 100) < 50 && minX < posX - stepX) {
                    x = GameMath.random(minX, posX);
                }
                if (x != -1) {
                    targetX = x;
                }
            }
        }

        if (posY < targetY) {
            moveDown();
            //Move Y complete
            if (nextY >= targetY && nextY <= targetY + stepY) {
                targetY = nextY;
            }
        } else if (posY > targetY) {
            moveUp();
            //Move Y complete
            if (nextY >= targetY - stepY && nextY <= targetY) {
                targetY = nextY;
            }
        } else //Set new target y
        {
            moveY = true;
            if (GameMath.random(0, 10000) < wanderChance) {
                // A vertical wander covers 3 to 10 steps up or down.
                int y = stepY * GameMath.random(3, 10);
                int d = -1;
                if (GameMath.random(0, 100) < 50) {
                    d = 1;
                }
                targetY = posY + (d * y);
            }
        }

        // Only when both axes are idle is the monster free to chase.
        if (moveX && moveY) {
            busy = false;
        }

        //Adjust chasing x,y
        if (!busy) {
            //Chase X
            if (DrawUtil.abs(player.posX - posX) <= sightRange && DrawUtil.abs(player.posY - posY) <= sightRange) {
                if (GameMath.random(0, 10000) < chaseChance) {
                    targetX = GameMath.random(player.posX - reach, player.posX + reach);
                }
            }
            //Chase Y
            if (DrawUtil.abs(player.posY - posY) <= sightRange) {
                if (GameMath.random(0, 10000) < chaseChance) {
                    targetY = GameMath.random(player.posY - reach, player.posY + reach);
                }
            }

            //Jump and attack
            if (player.posX >= posX - reach && player.posX <= posX + reach && player.posY - player.bodyHeight <= posY && player.posY >= reachTopY) {
                // One roll serves both checks, so whenever jumpChance is no larger than
                // attackChance a jump always comes with an attack.
                int chance = GameMath.random(0, 10000);
                //JUMP
                if (chance < jumpChance) {
                    if (player.posX > posX && facing == 0x01) {
                        setFacing(0x00);
                    } else if (player.posX < posX && facing == 0x00) {
                        setFacing(0x01);
                    }
                    jump(0);
                }
                //WEAPON ATTACK
                if (chance < attackChance) {
                    if (player.posX > posX && facing == 0x01) {
                        setFacing(0x00);
                    } else if (player.posX < posX && facing == 0x00) {
                        setFacing(0x01);
                    }
                    attack();
                }
            }
        }
    }

    /**
     * Snap entity to target x coordinate.
     */
    public final void snapToTargetX() {
        // Commits the pending position computed by the move methods.
        posX = nextX;
        nextX = posX;
    }

    /**
     * Snap entity to target y coordinate, clear the rising flag once near the jump peak.
     */
    public final void snapToTargetY() {
        posY = nextY;
        nextY = posY;
        // Ends the rising phase within 2 pixels of the jump peak.
        if (rising && posY <= jumpPeakY + 2) {
            rising = false;
        }

    }

    /**
     * Moves one step up
     */
    public final void moveUp() {
        // Stunned or movement-locked monsters take no step and keep their current action.
        if (!stunned) {
            if (!canMove) {
                return;
            }
            moveByY(-stepY);
            if (action != 1) {
                setAction(1);
            }
        }
    }

    /**
     * Moves one step down
     */
    public final void moveDown() {
        if (!stunned) {
            if (!canMove) {
                return;
            }
            moveByY(stepY);
            if (action != 1) {
                setAction(1);
            }
        }
    }

    /**
     * Turns left and moves one step left
     */
    public final void moveLeft() {
        if (!stunned) {
            if (!canMove) {
                return;
            }
            if (facing == 0x00) {
                setFacing(0x01);
            }
            moveByX(-stepX);
            if (action != 1) {
                setAction(1);
            }
        }
    }

    /**
     * Turns right and moves one step right
     */
    public final void moveRight() {
        if (!stunned) {
            if (!canMove) {
                return;
            }
            if (facing == 0x01) {
                setFacing(0x00);
            }
            moveByX(stepX);
            if (action != 1) {
                setAction(1);
            }
        }
    }
}
