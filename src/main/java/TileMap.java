/*
 * Holds a two-layer grid of 16 px tiles, decoded from a compressed resource, and draws the visible
 * part against a scroll offset. loadMap reads the resource, LZSS-decodes it and fills the base and
 * overlay id grids. scroll moves offsetX and offsetY to follow a target point within the map's
 * pixel bounds and derives the first visible row and column. paint then uses these to draw about
 * one screen of tiles from a single sheet. Negative ids mark solid cells for isPassable and the
 * edge searches, and overlay ids beyond the sheet's tile count are reported by collectOverlays.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {
    private int mapWidth;
    private int mapHeight;
    int tileSize;
    private Image tileImage;
    private int tilesPerRow;
    private boolean useBuffer;
    private Image bufferImage;
    private Graphics bufferGraphics;
    private byte[][] tileIds;
    private byte[][] overlayIds;
    private int emptyTileId;  // 不绘制的地块ID
    private int viewCols;
    private int viewRows;
    int cols;
    int rows;
    int offsetX;
    int offsetY;
    private int startCol;
    private int startRow;
    private int pixelWidth;
    private int pixelHeight;
    private int lookAhead = 6;  // 前进时的预判格数

    /**
     * viewCols and viewRows count the tiles needed to cover the view with a partial tile at each
     * edge. Width 176 gives 16 + 1 = 12 columns. Width 170 gives 11, and since 11 × 16 = 176 is
     * less than 186, it becomes 12.
     */
    public TileMap(int width, int height, int emptyId) {
        this.mapWidth = width;
        this.mapHeight = height;
        this.tileSize = 16;
        this.viewCols = width / 16 + 1;
        if (this.viewCols << 4 < width + 16) {
            ++this.viewCols;
        }

        this.viewRows = height / 16 + 1;
        if (this.viewRows << 4 < height + 16) {
            ++this.viewRows;
        }

        this.emptyTileId = 1;
    }

    public final void loadMap(String path, Image image, boolean flag) {
        this.useBuffer = false;
        this.tileImage = image;
        byte[] raw = null;
        int[] header = new int[9];

        try {
            InputStream in = this.getClass().getResourceAsStream(path);

            // The first nine header bytes are read from one stream only to size the buffer; the
            // resource is then reopened and read from its start.
            for(int i = 0; i < header.length; ++i) {
                header[i] = in.read();
            }

            in.close();
            InputStream in2 = this.getClass().getResourceAsStream(path);
            // The size is twice the product of the sixth and seventh header bytes, plus 10.
            raw = new byte[(header[5] * header[6]) * 2 + 10];
            // read may return fewer bytes than asked, so it is called until the buffer is full or
            // the stream ends.
            for (int n = 0, r; n < raw.length && (r = in2.read(raw, n, raw.length - n)) > 0; n += r) {
            }
            in2.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // If loading failed, the cause is printed above; raw stays null, and decodeData then gives
        // back null, so indexing data throws.
        byte[] data = this.decodeData(raw);
        // The decoded data holds the column and row counts in bytes 0 and 1; bytes 2 and 3 are
        // skipped, and cells follow row by row as base-id, overlay-id pairs, so a 20 by 15 map
        // needs 4 + 600 bytes.
        int mapCols = data[0];
        int mapRows = data[1];
        int pos = 4;
        this.tileIds = new byte[mapRows][mapCols];
        this.overlayIds = new byte[mapRows][mapCols];
        for(int row = 0; row < mapRows; ++row) {
            for(int col = 0; col < mapCols; ++col) {
                this.tileIds[row][col] = data[pos++];
                this.overlayIds[row][col] = data[pos++];
            }
        }
        this.rows = this.tileIds.length;
        this.cols = this.tileIds[0].length;
        // These pixel sizes are the scroll limits: scroll never lets the offset go below the view
        // size minus them.
        this.pixelWidth = this.cols * this.tileSize;
        this.pixelHeight = this.rows * this.tileSize;
        // tileOffsetX and tileOffsetY depend on this count of 16 px tiles across the sheet, so the
        // sheet must be set before the grid is used.
        this.tilesPerRow = this.tileImage.getWidth() / this.tileSize;
        if (this.useBuffer) {
            this.bufferImage = Image.createImage(this.mapWidth + this.tileSize, this.mapHeight + this.tileSize);
            this.bufferGraphics = this.bufferImage.getGraphics();
            for(int row = 0; row < this.viewRows; ++row) {
                for(int col = 0; col < this.viewCols; ++col) {
                    int srcX = this.tileOffsetX(this.tileIds, row, col);
                    int srcY = this.tileOffsetY(this.tileIds, row, col);
                    int drawX = col * this.tileSize;
                    int drawY = row * this.tileSize;
                    this.bufferGraphics.setClip(drawX, drawY, this.tileSize, this.tileSize);
                    this.bufferGraphics.drawImage(this.tileImage, drawX - srcX, drawY - srcY, 0);
                    if (this.overlayIds[row][col] != 0) {
                        srcX = this.tileOffsetX(this.overlayIds, row, col);
                        srcY = this.tileOffsetY(this.overlayIds, row, col);
                        this.bufferGraphics.drawImage(this.tileImage, drawX - srcX, drawY - srcY, 0);
                    }
                }
            }
        } else {
            this.bufferImage = null;
            this.bufferGraphics = null;
        }
    }

    public final void paint(Graphics g, int x, int y) {
        if (this.useBuffer) {
            g.setClip(0, 0, this.mapWidth, this.mapHeight);
            g.drawImage(this.bufferImage, 0, 0, 0);
        } else {
            // Only the viewRows by viewCols window from startRow and startCol is drawn, capped at
            // the grid's last row and column.
            for(int row = this.startRow; row < this.startRow + this.viewRows && row < this.rows; ++row) {
                for(int col = this.startCol; col < this.startCol + this.viewCols && col < this.cols; ++col) {
                    // Ids 0 and emptyTileId (1) are skipped. Each tile is drawn by clipping to its
                    // 16 px cell and drawing the whole sheet shifted so that the wanted tile lands
                    // in that cell.
                    if (this.tileImage != null && this.tileIds[row][col] != 0 && this.tileIds[row][col] != this.emptyTileId) {
                        int srcX = this.tileOffsetX(this.tileIds, row, col);
                        int srcY = this.tileOffsetY(this.tileIds, row, col);
                        int drawX = col * this.tileSize + this.offsetX;
                        int drawY = row * this.tileSize + this.offsetY;
                        g.setClip(drawX, drawY, this.tileSize, this.tileSize);
                        g.drawImage(this.tileImage, drawX - srcX, drawY - srcY, 0);
                    }

                    // The overlay is drawn after the base tile in the same cell, so it appears on
                    // top.
                    if (this.tileImage != null && this.overlayIds[row][col] != 0 && this.overlayIds[row][col] != this.emptyTileId) {
                        int overSrcX = this.tileOffsetX(this.overlayIds, row, col);
                        int overSrcY = this.tileOffsetY(this.overlayIds, row, col);
                        int overX = col * this.tileSize + this.offsetX;
                        int overY = row * this.tileSize + this.offsetY;
                        g.setClip(overX, overY, this.tileSize, this.tileSize);
                        g.drawImage(this.tileImage, overX - overSrcX, overY - overSrcY, 0);
                    }
                }
            }
        }
    }

    /**
     * Directions 1 and 2 move vertically, 3 and 4 horizontally. The offset changes only when the
     * target's screen position has passed the middle of the view in that direction and the map is
     * not already at that edge; it then recentres the target.
     */
    public final void scroll(int direction, int targetX, int targetY, int step) {
        if (direction == 1 && targetY + this.offsetY < this.mapHeight >> 1 && this.offsetY < 0) {
            // E.g. with view height 208, a target at y 130 and offsetY -40 is at screen y 90,
            // above 104, so offsetY becomes 104 - 130 = -26. A target at y 80 would give 24,
            // clamped to 0 so the map's top stays at the view's top.
            this.offsetY = (this.mapHeight >> 1) - targetY;
            if (this.offsetY >= 0) {
                this.offsetY = 0;
            }
        }

        if (direction == 2 && targetY + this.offsetY > this.mapHeight >> 1 && this.offsetY > this.mapHeight - this.pixelHeight) {
            this.offsetY = (this.mapHeight >> 1) - targetY;
            if (this.offsetY <= this.mapHeight - this.pixelHeight) {
                // The lower clamp keeps the map's bottom at the view's bottom, e.g. 208 - 480 =
                // -272 for a 30-row map.
                this.offsetY = this.mapHeight - this.pixelHeight;
            }
        }

        // startRow is the first tile row on screen: offsetY -40 gives 2, and that row's top sits
        // at 32 - 40 = -8, partly hidden.
        this.startRow = -this.offsetY / this.tileSize;
        if (direction == 3 && targetX + this.offsetX < this.mapWidth >> 1 && this.offsetX < 0) {
            this.offsetX = (this.mapWidth >> 1) - targetX;
            if (this.offsetX >= 0) {
                this.offsetX = 0;
            }
        }

        if (direction == 4 && targetX + this.offsetX > this.mapWidth >> 1 && this.offsetX > this.mapWidth - this.pixelWidth) {
            this.offsetX = (this.mapWidth >> 1) - targetX;
            if (this.offsetX <= this.mapWidth - this.pixelWidth) {
                this.offsetX = this.mapWidth - this.pixelWidth;
            }
        }

        this.startCol = -this.offsetX / this.tileSize;
    }

    /**
     * Ids are 1-based sheet indexes counted left to right, then top to bottom, and the sign is
     * dropped so that solid (negative) ids draw the same tile. With 8 tiles per row, id 10 or -10
     * maps to source x 16, y 16.
     */
    private int tileOffsetX(byte[][] ids, int row, int col) {
        return (Math.abs(ids[row][col]) - 1) % this.tilesPerRow * this.tileSize;
    }

    private int tileOffsetY(byte[][] ids, int row, int col) {
        return (Math.abs(ids[row][col]) - 1) / this.tilesPerRow * this.tileSize;
    }

    /**
     * 从指定位置向左查找目标列
     * @param currentCol 当前所在列
     * @param row 当前所在行
     * @return 目标列
     */
    public final int findLeftEdge(int currentCol, int row) {
        // Returns a column to head toward on the left. With open space at and below the cell, it
        // jumps lookAhead (6) columns, e.g. from 10 to 4; from column 7 or less it falls through
        // to 1.
        if (isPassable(currentCol, row) && isPassable(currentCol, row + 1)) {
            // 当前格及下方一格均可通行：向左前进 lookAhead 格
            if (currentCol - lookAhead > 1) {
                return currentCol - lookAhead;
            }
        } else if (isPassable(currentCol, row) && !isPassable(currentCol, row + 1)) {
            // 下方有地块：逐列向左查找边缘
            for (int col = currentCol; col >= 0; col--) {
                // Standing on ground, it scans left for a drop (the cell, the two below it and the
                // right neighbour two rows down all open) or a wall (the cell, the two above it
                // and the right neighbour two rows up all solid), and returns two columns to the
                // right of it, e.g. a wall at column 3 gives 5.
                if (isPassable(col, row) && isPassable(col, row + 1) &&
                    isPassable(col, row + 2) && isPassable(col + 1, row + 2)) {
                    return col + 2;
                }
                if (!isPassable(col, row) && !isPassable(col, row - 1) &&
                    !isPassable(col, row - 2) && !isPassable(col + 1, row - 2)) {
                    return col + 2;
                }
            }
        }

        // Any other case gives column 1, including a solid starting cell and a scan that finds
        // neither.
        return 1;
    }

    /**
     * 从指定位置向右查找目标列
     * @param currentCol 当前所在列
     * @param row 当前所在行
     * @return 目标列
     */
    public final int findRightEdge(int currentCol, int row) {
        // Mirror of findLeftEdge: it jumps six columns right only while that stays below cols - 2,
        // checks the left neighbour during the scan, returns col - 2 and otherwise gives cols - 2.
        if (isPassable(currentCol, row) && isPassable(currentCol, row + 1)) {
            // 当前格及下方一格均可通行：向右前进 lookAhead 格
            if (currentCol + lookAhead < this.cols - 2) {
                return currentCol + lookAhead;
            }
        } else if (isPassable(currentCol, row) && !isPassable(currentCol, row + 1)) {
            // 下方有地块：逐列向右查找边缘
            for (int col = currentCol; col < this.cols; col++) {
                if (isPassable(col, row) && isPassable(col, row + 1) &&
                    isPassable(col, row + 2) && isPassable(col - 1, row + 2)) {
                    return col - 2;
                }
                if (!isPassable(col, row) && !isPassable(col, row - 1) &&
                    !isPassable(col, row - 2) && !isPassable(col - 1, row - 2)) {
                    return col - 2;
                }
            }
        }

        return this.cols - 2;
    }

    /**
     * 检查指定位置是否可通行
     * @param col 列号
     * @param row 行号
     * @return true表示可通行，false表示不可通行（有地块）
     */
    public final boolean isPassable(int col, int row) {
        // 检查边界
        if (row < 0 || row >= tileIds.length) {
            // Cells outside the grid count as open, so a search near the border sees open space
            // beyond it.
            return true;  // 行超出范围，认为可通行
        }
        if (col < 0 || col >= tileIds[row].length) {
            return true;  // 列超出范围，认为可通行
        }

        // 地砖和覆盖层的ID都不为负数时可通行
        return tileIds[row][col] >= 0 && overlayIds[row][col] >= 0;
    }

    /**
     * 收集覆盖层中编号超出图块数量的标记
     * @return 二维数组，每行格式为 [id, col, row]，按 id 升序；
     *         图块图片为空时返回 null
     */
    public final int[][] collectOverlays() {
        // Returns null without a sheet, since the tile count below is taken from the sheet's size.
        if (tileImage == null) return null;

        // 计算基础瓦片数量
        int baseTileCount = tileImage.getWidth() / tileSize * tileImage.getHeight() / tileSize;

        // 第一遍：统计有效数量
        int count = 0;
        for (int row = 0; row < overlayIds.length; row++) {
            for (int col = 0; col < overlayIds[row].length; col++) {
                // Overlay ids are signed bytes, so only values from baseTileCount + 1 up to 127
                // are collected.
                if (overlayIds[row][col] > baseTileCount) {
                    count++;
                }
            }
        }

        // 第二遍：收集数据
        int[][] result = new int[count][3];  // [id, col, row]
        int idx = 0;
        for (int row = 0; row < overlayIds.length; row++) {
            for (int col = 0; col < overlayIds[row].length; col++) {
                if (overlayIds[row][col] > baseTileCount) {
                    // Numbers start at 0: with 32 tiles, overlay id 33 gives 0 and 35 gives 2.
                    result[idx][0] = overlayIds[row][col] - baseTileCount - 1;
                    result[idx][1] = col;
                    result[idx][2] = row;
                    idx++;
                }
            }
        }

        // 按 id 排序
        for (int i = 0; i < result.length; i++) {
            for (int j = i + 1; j < result.length; j++) {
                // An exchange sort orders rows by id, carrying each row's column and row values
                // along with it.
                if (result[i][0] > result[j][0]) {
                    int t0 = result[i][0], t1 = result[i][1], t2 = result[i][2];
                    result[i][0] = result[j][0]; result[i][1] = result[j][1]; result[i][2] = result[j][2];
                    result[j][0] = t0; result[j][1] = t1; result[j][2] = t2;
                }
            }
        }

        return result;
    }

    /**
     * The first four bytes are skipped and the rest is LZSS-decoded. lzssDecode's count is
     * ignored, and if anything in the try throws, the undecoded input is returned instead.
     */
    private byte[] decodeData(byte[] src) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] result = src;
        ByteArrayInputStream in = new ByteArrayInputStream(result);

        try {
            byte[] skip = new byte[4];
            in.read(skip);
            lzssDecode(in, out, 0);
            result = out.toByteArray();
        }
        catch (Exception e) {
        }

        return result;
    }

    // LZSS 解压（4KB 环形缓冲区）
    private static int lzssDecode(ByteArrayInputStream in, ByteArrayOutputStream out, int mode) {
        // Decodes through a 4096-slot window (indexes masked with 4095) that starts writing at
        // 4078 and reads back zeros until filled. Returns the number of bytes written, or -1 when
        // there were none.
        int state = 0;
        int copyIndex = 0;
        int copyLen = 0;
        int copyPos = 0;
        byte[] ring = new byte[4113];
        int count = 0;
        int pos = 4078;
        int flags = 0;

        while(true) {
            if (state != 2 || copyIndex > copyLen) {
                // Shifting first and reloading when bit 8 is clear makes each flag byte serve
                // eight items: the 0xFF00 filler keeps bit 8 set for seven shifts, and the eighth
                // shift brings in a 0.
                if (((flags >>>= 1) & 256) == 0) {
                    int flagByte;
                    if ((flagByte = in.read()) == -1) {
                        break;
                    }

                    flags = flagByte | 0xFF00;
                }

                int first;
                int second;
                // A set flag bit means one literal byte, written to the output and the window.
                if ((flags & 1) == 1) {
                    if ((first = in.read()) != -1) {
                        ring[pos++] = (byte)first;
                        pos &= 4095;
                        out.write(first);
                        ++count;
                        state = 1;
                        continue;
                    }
                } else if ((first = in.read()) != -1 && (second = in.read()) != -1) {
                    // Otherwise two bytes form a back-reference: a 12-bit window position from the
                    // first byte plus the second byte's high nibble, and a length from its low
                    // nibble. E.g. 0x12 and 0x34 give position 0x312 (786) and copyLen 6.
                    copyPos = first | (second & 240) << 4;
                    copyLen = (second & 15) + 2;
                    copyIndex = 0;
                    state = 2;
                    continue;
                }
            } else {
                // Copies run while copyIndex is at most copyLen, so a reference emits copyLen + 1
                // bytes, e.g. 7 above. Each byte is also written back to the window, so a
                // reference may overlap bytes it is producing.
                byte value = ring[copyPos + copyIndex & 4095];
                ring[pos++] = value;
                out.write(value);
                pos &= 4095;
                ++copyIndex;
                ++count;
                continue;
            }
            // Reached when the stream ends mid-item: a missing literal byte or either missing
            // reference byte stops decoding.
            break;
        }

        return count != 0 ? count : -1;
    }
}
