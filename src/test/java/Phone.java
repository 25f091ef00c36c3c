import java.util.ArrayList;
import java.util.Arrays;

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

    public DisplayComponent getDisplayComponent() { return displayComponent; }
    public InputMethod getDeviceInputMethod() { return inputMethod; }
    public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
    public FontManager getDeviceFontManager() { return fontManager; }
    public java.io.InputStream getResourceAsStream(String name) { return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name); }
    public boolean platformRequest(String url) { return false; }
}
