import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * MicroEmulator without a window: the 240x320 resizable device and a memory record store, set up
 * before Font, Image or RecordStore is touched; start() then starts JupiterLander the way the
 * emulator does. Each test class runs in its own JVM, so each gets one fresh phone.
 */
final class Phone implements EmulatorContext
{
    private static Common emulator = null;

    private final DisplayComponent displayComponent = new NoUiDisplayComponent();
    private final InputMethod inputMethod = new J2SEInputMethod();
    private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
    private final FontManager fontManager = new J2SEFontManager();

    static synchronized void boot()
    {
        if (emulator != null) return;
        emulator = new Common(new Phone());
        emulator.initParams(new ArrayList(Arrays.asList(new String[] { "--rms", "memory", "--appclassloader", "system",
            "--device", "org/microemu/device/resizable/device.xml", "--resizableDevice", "240", "320", "JupiterLander" })),
            new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
    }

    /**
     * Starts the MIDlet and waits until its first frame has loaded the level.
     */
    static void start() throws InterruptedException
    {
        boot();
        emulator.initMIDlet(true);
        for (int i = 0; i < 400 && (JupiterLander.game == null || GameScreen.state == 1); i++) Thread.sleep(25);
    }

    /**
     * Waits for the MIDlet to show a screen of that type and returns what it shows.
     */
    static Object shown(Class type) throws InterruptedException
    {
        for (int i = 0; i < 200 && !type.isInstance(JupiterLander.lcdDisplay.getCurrent()); i++) Thread.sleep(25);
        return JupiterLander.lcdDisplay.getCurrent();
    }

    /**
     * Writes option slots to the record store before the start, as a previous run would have.
     */
    static void saved(int[] indexValuePairs)
    {
        boot();
        SaveData.load();
        for (int i = 0; i < indexValuePairs.length; i += 2) SaveData.optionValues[indexValuePairs[i]] = indexValuePairs[i + 1];
        SaveData.save(false);
    }

    /**
     * One frame as the loop runs it. Callers hold the Display's monitor, so the loop waits.
     */
    static void frame()
    {
        JupiterLander.game.update();
        Display.get().keysDown = 0;
    }

    static void frames(int count)
    {
        for (int i = 0; i < count; i++) frame();
    }

    static boolean until(BooleanSupplier done, int maxFrames)
    {
        for (int i = 0; i < maxFrames && !done.getAsBoolean(); i++) frame();
        return done.getAsBoolean();
    }

    /**
     * A key pressed as the emulator delivers it, for one frame.
     */
    static void tap(int keyCode)
    {
        Display.get().keyPressed(keyCode);
        frame();
        Display.get().keyReleased(keyCode);
    }

    /**
     * Steers the lander with UP, LEFT and RIGHT: its centre to x, its bottom down (or up) to y,
     * 8.8 units, sinking gently once over x. Stops when done or after 4000 frames.
     */
    static boolean flyTo(int x, int y, BooleanSupplier done)
    {
        Display display = Display.get();
        for (int i = 0; i < 4000 && !done.getAsBoolean(); i++)
        {
            int dx = x - Lander.positionX - (Lander.sizeLarge >> 1);
            int dy = y - Lander.positionY - (Lander.image[1].getHeight() << 8);
            int speedX = Math.max(-300, Math.min(300, dx / 32));
            int speedY = Math.max(-300, Math.min(600, dy / 32));
            if (Math.abs(dx) > 2048) speedY = Math.min(speedY, 0);
            else if (dy > 0) speedY += 150;
            hold(display, -1, Lander.velocityY > speedY);
            hold(display, -3, Lander.velocityX > speedX + 6);
            hold(display, -4, Lander.velocityX < speedX - 6);
            frame();
        }
        hold(display, -1, false);
        hold(display, -3, false);
        hold(display, -4, false);
        return done.getAsBoolean();
    }

    private static void hold(Display display, int keyCode, boolean down)
    {
        if (down) display.keyPressed(keyCode);
        else display.keyReleased(keyCode);
    }

    public DisplayComponent getDisplayComponent() { return displayComponent; }
    public InputMethod getDeviceInputMethod() { return inputMethod; }
    public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
    public FontManager getDeviceFontManager() { return fontManager; }
    public java.io.InputStream getResourceAsStream(String name) { return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name); }
    public boolean platformRequest(String url) { return false; }
}
