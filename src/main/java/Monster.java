/**
 * Enemy entity whose stats add a per-kind bonus whenever kind indexes NamedTables.growth. The
 * bonus is attributes[kind][n] times growth[kind][n][0], with n 0 for attack, 1 for accuracy and 2
 * for max HP over a base of 150. calcDamage adds that bonus to attack as a percent, subtracts
 * target defense, rolls within a tenth either way, and scales by levelFactor(level) over 2. For
 * example, attack 100, bonus 20 and defense 40 give 80, rolled between 72 and 88. Damage of zero
 * or less becomes a roll from 0 to 30. tryPairWith returns true only when it stores a new
 * colliding id pair, and returns false once defeated or escaped.
 */
public final class Monster extends Entity {
    public Monster(int group) {
        setKind(0);
        moveDelay = 500;
    }

    public final int calcDamage(Entity target) {
        int bonus = 0;
        if (kind >= 0 && kind < NamedTables.growth.length) {
            bonus = attributes[kind][0] * NamedTables.growth[kind][0][0];
        }
        int dmg = (attack + (attack * bonus) / 100) - target.defense;
        if (dmg <= 0) {
            dmg = drawUtil.randomInRange(0, 30);
        } else {
            dmg = drawUtil.randomInRange(dmg - (dmg / 10), (dmg / 10) + dmg) * levelFactor(level) / 2;
        }
        return dmg;
    }

    public final int getAccuracy() {
        int bonus = 0;
        if (kind >= 0 && kind < NamedTables.growth.length) {
            bonus = attributes[kind][1] * NamedTables.growth[kind][1][0];
        }
        return baseAccuracy + accuracyBonus + bonus;
    }

    public final int getMaxHp() {
        int bonus = 0;
        if (kind >= 0 && kind < NamedTables.growth.length) {
            bonus = attributes[kind][2] * NamedTables.growth[kind][2][0];
        }
        return 150 + bonus;
    }

    public final int getDodgeBonus() {
        return kind == 3 ? 100 : 20;
    }

    public final int getSpecialBonus() {
        int bonus = 0;
        if (kind == 2) {
            bonus = 100;
        }
        if (kind == 4) {
            return 200;
        }
        return bonus;
    }

    public final boolean tryPairWith(Entity other) {
        if (defeated || escaped) {
            return false;
        }
        boolean collided = false;
        for (int a = 0; a < sprite.size() && !collided; a++) {
            for (int b = 0; b < other.sprite.size() && !collided; b++) {
                boolean exists = false;
                for (int k = 0; k < pairs.size(); k++) {
                    int[] pair = (int[]) pairs.elementAt(k);
                    if (id == pair[0] && other.id == pair[1]) {
                        exists = true;
                        break;
                    }
                }
                if (!exists && sprite.collidesAt(other.sprite, a, b)) {
                    collided = true;
                    int[] newPair = new int[]{id, other.id};
                    pairs.addElement(newPair);
                }
            }
        }
        return collided;
    }
}
