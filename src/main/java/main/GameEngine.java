package main;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The game loop and everything the four screens share: screens and their layouts, sprites,
 * keys, drawing, fonts, texts and the hiscore record store. Main makes one and starts it; it
 * shows screen 2 in mode 10 first.
 *
 * Resources: /layout{screen}_{mode} holds a line of config ints, read by the screen as
 * core.screenInfo, then one line per sprite placed before initScene (type, x, y and its values).
 * /sprites{screen} has one line per type: width and height of its box, then after '|' the frame
 * count of each state (a state not listed has one frame), then after '|' the types it collides
 * with. Lines starting with '#' are comments.
 */
public final class GameEngine extends Thread {
    /**
     * The running engine.
     */
    public static GameEngine core;
    /**
     * Display size.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static Random random = new Random();
    // milliseconds a frame
    static int frameTime = 50;
    private static RecordStore store;

    public EngineCanvas canvas;
    /**
     * Config ints of the current screen's layout.
     */
    public int[] screenInfo;
    /**
     * Mode of the current screen.
     */
    public int mode;
    /**
     * Per image handle: glyph width << 8 | glyph height.
     */
    public int[] fontInfo = new int[4];
    public Image[] fontImages = new Image[4];
    private String[] imageNames = new String[4];
    // per image handle: bit n is set while screen n holds it
    private int[] imageOwners = new int[4];

    private GameScreen[] screens = {null, new CGameLogics1(), new CGameLogics2(), new CGameLogics3(), new CGameLogics4()};
    GameScreen screen;
    int screenIndex;
    // per screen its sprites, null until placed and after releaseAll
    private Vector[] spriteLists = new Vector[5];
    Vector sprites = new Vector();
    // per screen and type: {width, height}, the frame count of each state, the types it collides with
    private int[][][] boxes = new int[5][][];
    private int[][][] frameCounts = new int[5][][];
    private int[][][] collisions = new int[5][][];
    private int nextScreen;
    private int nextMode;
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    private int viewX;
    private int viewY;
    private int viewWidth;
    private int viewHeight;
    // game keys waiting for the next frame, released keys negative
    private int[] keys = new int[32];
    int keyCount;
    private boolean running = true;

    public GameEngine() {
        core = this;
        this.canvas = new EngineCanvas();
        Display.getDisplay(Main.instance).setCurrent(this.canvas);
        screenWidth = this.canvas.getWidth();
        screenHeight = this.canvas.getHeight();
        showScreen(2, 10);
    }

    /**
     * One frame every frameTime ms while the canvas is not paused.
     */
    public void run() {
        while (this.running) {
            long start = System.currentTimeMillis();
            if (this.canvas.state != 1) {
                frame();
            }
            long wait = frameTime - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Keys, updateScene, updateSprite for each sprite, collisions, animation and scene edges, then
     * a waiting screen switch, then the frame is drawn.
     */
    void frame() {
        if (this.screen != null) {
            handleKeys();
            this.screen.updateScene();
            Sprite[] list = spriteArray();
            for (int i = 0; i < list.length; ++i) {
                if (list[i].alive) {
                    this.screen.updateSprite(list[i]);
                }
            }
            list = spriteArray();
            for (int i = 0; i < list.length; ++i) {
                Sprite sprite = list[i];
                int[] types = row(this.collisions, sprite.type);
                for (int j = 0; types != null && j < list.length; ++j) {
                    Sprite other = list[j];
                    if (sprite.alive && other.alive && other != sprite && contains(types, other.type) && overlap(sprite, other)) {
                        this.screen.onCollision(sprite, other);
                    }
                }
            }
            for (int i = 0; i < list.length; ++i) {
                Sprite sprite = list[i];
                if (sprite.alive && ++sprite.frame >= frameCount(sprite)) {
                    sprite.frame = 0;
                    this.screen.onAnimationEnd(sprite);
                }
            }
            for (int i = 0; i < list.length; ++i) {
                checkEdges(list[i]);
            }
        }
        if (this.nextScreen != 0) {
            switchScreen();
        }
        flush();
    }

    /**
     * Hands the waiting keys to the screen. A key released in the same frame it was pressed waits
     * for the next frame, so every press is seen held by one update.
     */
    private void handleKeys() {
        int pressed = 0;
        while (true) {
            int key;
            synchronized (this.keys) {
                if (this.keyCount == 0 || this.keys[0] < 0 && (pressed & 1 << -this.keys[0]) != 0) {
                    return;
                }
                key = this.keys[0];
                System.arraycopy(this.keys, 1, this.keys, 0, --this.keyCount);
            }
            if (key > 0) {
                pressed |= 1 << key;
                GameScreen.keyState[key] = true;
                keyPressed(key);
            } else {
                GameScreen.keyState[-key] = false;
                this.screen.onKeyReleased(-key);
            }
        }
    }

    void queueKey(int key) {
        synchronized (this.keys) {
            if (this.keyCount < this.keys.length) {
                this.keys[this.keyCount++] = key;
            }
        }
    }

    /**
     * Hands a game key press to the current screen.
     */
    public void keyPressed(int key) {
        this.screen.onKeyPressed(key);
    }

    private void checkEdges(Sprite sprite) {
        if (!sprite.alive) {
            return;
        }
        int[] box = box(sprite);
        int left = sprite.posX - (box[0] >> 1);
        int bottom = sprite.posY - (box[1] >> 1);
        int edges = (bottom + box[1] > this.viewHeight ? 2 : 0) | (bottom < 0 ? 4 : 0) | (left < 0 ? 8 : 0) | (left + box[0] > this.viewWidth ? 16 : 0);
        int passed = edges & ~sprite.edges;
        sprite.edges = edges;
        for (int direction = 1; direction <= 4; ++direction) {
            if ((passed & 1 << direction) != 0 && sprite.alive) {
                this.screen.onBlocked(sprite, direction);
            }
        }
    }

    private boolean overlap(Sprite a, Sprite b) {
        int[] boxA = box(a);
        int[] boxB = box(b);
        return Math.abs(a.posX - b.posX) * 2 < boxA[0] + boxB[0] && Math.abs(a.posY - b.posY) * 2 < boxA[1] + boxB[1];
    }

    private int[] box(Sprite sprite) {
        int[] box = row(this.boxes, sprite.type);
        return box != null ? box : new int[2];
    }

    private int frameCount(Sprite sprite) {
        int[] counts = row(this.frameCounts, sprite.type);
        return counts != null && sprite.state < counts.length && counts[sprite.state] > 0 ? counts[sprite.state] : 1;
    }

    private int[] row(int[][][] table, int type) {
        int[][] rows = table[this.screenIndex];
        return rows != null && type >= 0 && type < rows.length ? rows[type] : null;
    }

    private static boolean contains(int[] values, int value) {
        for (int i = 0; i < values.length; ++i) {
            if (values[i] == value) {
                return true;
            }
        }
        return false;
    }

    private Sprite[] spriteArray() {
        Sprite[] list = new Sprite[this.sprites.size()];
        this.sprites.copyInto(list);
        return list;
    }

    /**
     * Switches to screen after the current frame. Mode is handed to the screen as core.mode.
     */
    public static void showScreen(int screen, int mode) {
        core.nextMode = mode;
        core.nextScreen = screen;
    }

    /**
     * The old screen's releaseScene, then the new screen's layout and, unless the screen kept its
     * sprites, the layout's sprites, then its initScene.
     */
    private void switchScreen() {
        int target = this.nextScreen;
        this.nextScreen = 0;
        if (this.screen != null) {
            this.screen.releaseScene();
        }
        this.screenIndex = target;
        this.screen = this.screens[target];
        this.mode = this.nextMode;
        setClip(0, 0, screenWidth, screenHeight);
        if (this.boxes[target] == null) {
            loadSpriteTable(target);
        }
        String[] lines = dataLines("/layout" + target + "_" + this.mode);
        this.screenInfo = ints(lines[0]);
        if (this.spriteLists[target] == null) {
            this.spriteLists[target] = this.sprites = new Vector();
            for (int i = 1; i < lines.length; ++i) {
                int[] row = ints(lines[i]);
                int[] values = new int[Math.max(2, row.length - 3)];
                System.arraycopy(row, 3, values, 0, row.length - 3);
                add(new Sprite(row[0], row[1], row[2], values));
            }
        } else {
            this.sprites = this.spriteLists[target];
        }
        this.screen.initScene();
    }

    private void loadSpriteTable(int target) {
        String[] lines = dataLines("/sprites" + target);
        this.boxes[target] = new int[64][];
        this.frameCounts[target] = new int[64][];
        this.collisions[target] = new int[64][];
        for (int i = 0; i < lines.length; ++i) {
            String line = lines[i];
            int first = line.indexOf('|');
            int second = line.indexOf('|', first + 1);
            int[] box = ints(line.substring(0, first));
            this.boxes[target][box[0]] = new int[]{box[1], box[2]};
            this.frameCounts[target][box[0]] = ints(line.substring(first + 1, second));
            this.collisions[target][box[0]] = ints(line.substring(second + 1));
        }
    }

    /**
     * Adds a sprite of type with its box centred on x, y (y up from the scene's bottom).
     */
    public static Sprite spawn(int type, int x, int y) {
        return core.add(new Sprite(type, x, y, new int[2]));
    }

    private Sprite add(Sprite sprite) {
        sprite.alive = true;
        this.sprites.addElement(sprite);
        this.screen.onSpriteSpawned(sprite);
        return sprite;
    }

    /**
     * Takes a sprite out; null or a sprite already removed does nothing.
     */
    public static void remove(Sprite sprite) {
        if (sprite != null && sprite.alive) {
            sprite.alive = false;
            core.sprites.removeElement(sprite);
        }
    }

    /**
     * Removes every sprite of type.
     */
    public static void removeType(int type) {
        Sprite[] list = core.spriteArray();
        for (int i = 0; i < list.length; ++i) {
            if (list[i].type == type) {
                remove(list[i]);
            }
        }
    }

    /**
     * Sets the state of every sprite of type.
     */
    public static void setCounter(int type, int state) {
        Sprite[] list = core.spriteArray();
        for (int i = 0; i < list.length; ++i) {
            if (list[i].type == type) {
                list[i].setState(state);
            }
        }
    }

    /**
     * Confines drawing to this part of the display.
     */
    public static void setClip(int x, int y, int width, int height) {
        core.clipX = x;
        core.clipY = y;
        core.clipWidth = width;
        core.clipHeight = height;
        setViewport(0, 0, width, height);
    }

    /**
     * Places the scene inside the clip: x, y from the clip's top left corner.
     */
    public static void setViewport(int x, int y, int width, int height) {
        core.viewX = x;
        core.viewY = y;
        core.viewWidth = width;
        core.viewHeight = height;
    }

    /**
     * Draws the display at once: drawScene, then each sprite's box and drawSprite. The graphics
     * are moved so that y = screenHeight - sceneY lands in the scene, as drawText expects.
     */
    public static void flush() {
        GameEngine engine = core;
        EngineCanvas canvas = engine.canvas;
        if (canvas.frame == null || canvas.frame.getWidth() != screenWidth || canvas.frame.getHeight() != screenHeight) {
            canvas.frame = Image.createImage(screenWidth, screenHeight);
        }
        Graphics graphics = canvas.frame.getGraphics();
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        if (engine.screen != null) {
            int dx = engine.clipX + engine.viewX;
            int dy = engine.clipY + engine.viewY + engine.viewHeight - screenHeight;
            graphics.translate(dx, dy);
            graphics.setClip(engine.clipX - dx, engine.clipY - dy, engine.clipWidth, engine.clipHeight);
            engine.screen.drawScene(graphics);
            Sprite[] list = engine.spriteArray();
            for (int i = 0; i < list.length; ++i) {
                Sprite sprite = list[i];
                int[] box = engine.box(sprite);
                graphics.setClip(engine.clipX - dx, engine.clipY - dy, engine.clipWidth, engine.clipHeight);
                graphics.setColor(0xFFFFFF);
                graphics.drawRect(sprite.posX - (box[0] >> 1), screenHeight - sprite.posY - (box[1] >> 1), box[0] - 1, box[1] - 1);
                engine.screen.drawSprite(sprite, graphics);
            }
        }
        canvas.repaint();
    }

    /**
     * Loads the image /name as a font of charWidth by charHeight glyphs and returns its handle. An
     * image already loaded keeps its handle, so fonts.png loaded first is 0 and fontm.png is 1.
     */
    public static int loadImage(String name, int charWidth, int charHeight) throws IOException {
        GameEngine engine = core;
        int handle = -1;
        for (int i = engine.imageNames.length - 1; i >= 0; --i) {
            if (name.equals(engine.imageNames[i])) {
                handle = i;
                break;
            }
            if (engine.imageNames[i] == null) {
                handle = i;
            }
        }
        if (engine.imageNames[handle] == null) {
            engine.fontImages[handle] = Image.createImage("/" + name);
            engine.imageNames[handle] = name;
        }
        engine.fontInfo[handle] = charWidth << 8 | charHeight;
        engine.imageOwners[handle] |= 1 << engine.screenIndex;
        return handle;
    }

    /**
     * The current screen lets go of an image; it is freed once no screen holds it.
     */
    public static void releaseImage(int handle) {
        GameEngine engine = core;
        engine.imageOwners[handle] &= ~(1 << engine.screenIndex);
        if (engine.imageOwners[handle] == 0) {
            engine.fontImages[handle] = null;
            engine.imageNames[handle] = null;
        }
    }

    /**
     * Frees the current screen's sprites and images; its layout is placed again on its next
     * showing.
     */
    public static void releaseAll() {
        GameEngine engine = core;
        engine.spriteLists[engine.screenIndex] = null;
        engine.sprites = new Vector();
        for (int i = 0; i < engine.imageOwners.length; ++i) {
            releaseImage(i);
        }
    }

    /**
     * Pages of lines from a plain text resource; an empty line starts a new page. size is what the
     * callers pass (51); plain text needs nothing of it.
     */
    public static String[][] loadTexts(String path, int size) {
        Vector lines = lines(readText(path));
        Vector pages = new Vector();
        Vector page = new Vector();
        for (int i = 0; i <= lines.size(); ++i) {
            String line = i < lines.size() ? (String) lines.elementAt(i) : "";
            if (line.length() > 0) {
                page.addElement(line);
            } else if (page.size() > 0) {
                pages.addElement(page);
                page = new Vector();
            }
        }
        String[][] result = new String[pages.size()][];
        for (int i = 0; i < result.length; ++i) {
            page = (Vector) pages.elementAt(i);
            result[i] = new String[page.size()];
            page.copyInto(result[i]);
        }
        return result;
    }

    private static String readText(String path) {
        try {
            InputStream in = GameEngine.class.getResourceAsStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new String(out.toByteArray());
        } catch (Exception e) {
            throw new RuntimeException("cannot read " + path);
        }
    }

    private static Vector lines(String text) {
        Vector lines = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end);
            lines.addElement(line.endsWith("\r") ? line.substring(0, line.length() - 1) : line);
            start = end + 1;
        }
        return lines;
    }

    // the lines that hold data: neither empty nor comments
    private static String[] dataLines(String path) {
        Vector lines = lines(readText(path));
        Vector data = new Vector();
        for (int i = 0; i < lines.size(); ++i) {
            String line = ((String) lines.elementAt(i)).trim();
            if (line.length() > 0 && line.charAt(0) != '#') {
                data.addElement(line);
            }
        }
        String[] result = new String[data.size()];
        data.copyInto(result);
        return result;
    }

    private static int[] ints(String line) {
        Vector numbers = new Vector();
        int i = 0;
        while (i < line.length()) {
            while (i < line.length() && line.charAt(i) <= ' ') {
                ++i;
            }
            int start = i;
            while (i < line.length() && line.charAt(i) > ' ') {
                ++i;
            }
            if (i > start) {
                numbers.addElement(line.substring(start, i));
            }
        }
        int[] result = new int[numbers.size()];
        for (int n = 0; n < result.length; ++n) {
            result[n] = Integer.parseInt((String) numbers.elementAt(n));
        }
        return result;
    }

    /**
     * Ends the MIDlet.
     */
    public static void exitGame() {
        core.running = false;
        Main.instance.notifyDestroyed();
    }

    /**
     * Opens the named record store, made when absent.
     */
    public static void openStore(String name) throws RecordStoreException {
        store = RecordStore.openRecordStore(name, true);
    }

    /**
     * Record index 0 is the store's first record.
     */
    public static byte[] readRecord(int index) throws RecordStoreException {
        return store.getRecord(index + 1);
    }

    /**
     * Writes the record at index whole, adding it when the store has none there yet.
     */
    public static void writeRecord(int index, byte[] data, int offset, int length) throws RecordStoreException {
        if (store.getNumRecords() > index) {
            store.setRecord(index + 1, data, offset, length);
        } else {
            store.addRecord(data, offset, length);
        }
    }

    public static void closeStore() throws RecordStoreException {
        store.closeRecordStore();
        store = null;
    }
}
