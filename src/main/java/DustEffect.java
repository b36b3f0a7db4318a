/**
 * Plays a one-shot dust animation anchored to a base point. start records that point as both base
 * and current position and drops any earlier sprite, asking the VM to collect it. It then loads a
 * sprite by effect type: -1 and 1 load the same dust1 files but pass 1 and 0 to configure. moveTo
 * needs start to have run, since it places the sprite at an offset from the base. update steps one
 * frame per call and hides and deactivates the effect once the sprite reports finished.
 */
public final class DustEffect {
   int type;         // 效果类型
   int baseX;        // 起始位置
   int baseY;
   private int curX; // 当前位置
   private int curY;
   AnimatedSprite sprite;
   boolean active;

   // 开始播放特效，记录起始位置作为基准
   public final void start(int effectType, int entityX, int entityY) {
      this.type = effectType;
      this.baseX = entityX;
      this.baseY = entityY;
      this.curX = entityX;
      this.curY = entityY;
      this.active = true;

      if (this.sprite != null) {
         this.sprite = null;
         System.gc();
      }

      // 根据类型加载不同的特效资源
      switch(effectType) {
         case -1:
            this.sprite = new AnimatedSprite("/dust1.sprite", "/dust1.png");
            this.sprite.configure(1, false);
            break;
         case 0:
            this.sprite = new AnimatedSprite("/dust0.sprite", "/dust0.png");
            this.sprite.configure(0, false);
            break;
         case 1:
            this.sprite = new AnimatedSprite("/dust1.sprite", "/dust1.png");
            this.sprite.configure(0, false);
            break;
         default:
            break;
      }

      this.sprite.setAnimation(0);
      this.sprite.setVisible(true);
      this.sprite.setPosition(this.curX, this.curY);
   }

   // 按相对起始坐标的偏移量移动特效
   public final void moveTo(int dx, int dy) {
      this.curX = this.baseX + dx;
      this.curY = this.baseY + dy;

      // 只有位置改变时才更新
      if (this.sprite.posX != this.curX || this.sprite.posY != this.curY) {
         this.sprite.setPosition(this.curX, this.curY);
      }
   }

   public final void update() {
      if (!this.active) {
         return;
      }

      this.sprite.nextFrame();

      if (this.sprite.finished) {
         this.sprite.setVisible(false);
         this.active = false;
      }
   }
}
