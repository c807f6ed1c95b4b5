import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The level map and the view on it; the constructor registers itself as Game.map. scrollX and
 * scrollY are the view's top-left corner on the map in sixteenths of a pixel.
 */
class Viewport {
    /**
     * Static: every object reads the view corner here.
     */
    static int scrollX, scrollY;
    MotionTracker tracker;
    SlotTable scriptState;
    int width, height;
    int cols, rows, tileCells;
    byte[][] tileMap;
    byte[] tileProps;
    ImageHolder[] tileImages;
    int mapWidth, mapHeight;

    public Viewport() {
        tracker = new MotionTracker();
        scriptState = new SlotTable();
        width = Game.screenWidth;
        height = Game.screenHeight;
        tileCells = 32;
        Game.map = this;
    }

    /**
     * The file holds cols, rows, the number of tile ids, a property byte for each id, then the
     * tile ids row by row. Tile id n is drawn with /tiles/n.png.
     */
    public void load(String name) {
        try {
            // A failed read keeps what was read so far; the limits and scroll reset below still
            // run.
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/sets/" + name));
            cols = in.readUnsignedByte();
            rows = in.readUnsignedByte();
            tileProps = new byte[in.readUnsignedByte()];
            tileImages = new ImageHolder[tileProps.length];
            for (int id = 0; id < tileProps.length; id++) {
                tileProps[id] = in.readByte();
                tileImages[id] = new ImageHolder();
                tileImages[id].loadImage("/tiles/" + id + ".png");
            }
            tileMap = new byte[rows][cols];
            for (int row = 0; row < rows; row++)
                in.readFully(tileMap[row]);
            in.close();
        } catch (Exception e) { }
        // The largest scroll in sixteenths. For 20 columns of 32 pixels and a 176-pixel view, (640
        // - 176) * 16 = 7424.
        mapWidth = (cols * tileCells - width) * 16;
        mapHeight = (rows * tileCells - height) * 16;
        tracker.scroll[0] = 0;
        tracker.scroll[1] = 0;
        scrollX = 0;
        scrollY = 0;
        scriptState.reset();
    }

    public void drawViewport(Graphics g) {
        // Drawing starts at the tile holding the view's edge and stops past the view. A scrollY of
        // 1040 is 65 pixels, so drawing starts at row 2.
        for (int row = scrollY / 16 / tileCells; row < rows && row * tileCells - scrollY / 16 < height; row++)
            for (int col = scrollX / 16 / tileCells; col < cols && col * tileCells - scrollX / 16 < width; col++)
                g.drawImage(tileImages[tileMap[row][col]].image, col * tileCells - scrollX / 16, row * tileCells - scrollY / 16, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The map screen: the whole map with one square a tile, walls white on black ground, and the
     * player in red.
     */
    public void draw(Graphics g) {
        // The largest whole square that fits, at least 1, leaving 20 pixels below the map.
        int scale = Math.max(1, Math.min(width / cols, (height - 20) / rows));
        int left = (width - cols * scale) / 2;
        for (int row = 0; row < rows; row++)
            for (int col = 0; col < cols; col++) {
                // Property 0 is ground; any other is drawn as wall.
                g.setColor(tileProps[tileMap[row][col]] == 0 ? Game.colorBlack : Game.whiteColor);
                g.fillRect(left + col * scale, 2 + row * scale, scale, scale);
            }
        g.setColor(Game.colorRed);
        // Positions count in sixteenths from the view's centre, so the map pixel is scroll + half
        // the view + position / 16. The square is 2 larger and set 1 up-left so it frames the
        // tile.
        g.fillRect(left + (scrollX / 16 + width / 2 + Game.world.sprites[0][0].position[0] / 16) / tileCells * scale - 1,
                1 + (scrollY / 16 + height / 2 + Game.world.sprites[0][0].position[1] / 16) / tileCells * scale, scale + 2, scale + 2);
    }
}
