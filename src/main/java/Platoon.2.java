import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet that keeps a per-index image cache and can read a bundled resource into memory.
 */
public class Platoon extends MIDlet {
    final static int INVALID_INDEX = -3;
    int[] endY;
    byte mode;
    /**
     * Slot n caches the image read from "/n.png". A null slot means it has not been loaded yet, or
     * its load failed. The array must be allocated, and long enough for every index passed to
     * loadImage, before loadImage is called.
     */
    Image[] images;
    final static byte NO_FLAG = -6, END_MARKER = -1;

    // Loads the image for the given index on first use and caches it.
    public Image loadImage(int index) {
        try {
            switch (index) {
                case 9:
                    // The null check is what makes the cache work. Dropping it would re-read the
                    // PNG on every call and replace the cached Image object.
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/9.png");
                    break;
                case 10:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/10.png");
                    break;
                case 11:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/11.png");
                    break;
                case 12:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/12.png");
                    break;
                case 13:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/13.png");
                    break;
                case 14:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/14.png");
                    break;
                case 15:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/15.png");
                    break;
                case 16:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/16.png");
                    break;
                case 17:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/17.png");
                    break;
                case 18:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/18.png");
                    break;
                case 19:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/19.png");
                    break;
                case 20:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/20.png");
                    break;
                case 21:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/21.png");
                    break;
                case 22:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/22.png");
                    break;
                case 23:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/23.png");
                    break;
                case 24:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/24.png");
                    break;
                case 25:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/25.png");
                    break;
                case 26:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/26.png");
                    break;
                case 27:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/27.png");
                    break;
                case 28:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/28.png");
                    break;
                case 29:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/29.png");
                    break;
                case 30:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/30.png");
                    break;
                case 31:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/31.png");
                    break;
                case 32:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/32.png");
                    break;
                case 33:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/33.png");
                    break;
                case 34:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/34.png");
                    break;
                case 35:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/35.png");
                    break;
                case 36:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/36.png");
                    break;
                case 37:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/37.png");
                    break;
                case 38:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/38.png");
                    break;
                case 39:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/39.png");
                    break;
                case 40:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/40.png");
                    break;
                case 41:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/41.png");
                    break;
                case 42:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/42.png");
                    break;
                case 43:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/43.png");
                    break;
                case 44:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/44.png");
                    break;
                case 45:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/45.png");
                    break;
                case 46:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/46.png");
                    break;
                case 47:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/47.png");
                    break;
                case 48:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/48.png");
                    break;
                case 49:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/49.png");
                    break;
                case 50:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/50.png");
                    break;
                case 51:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/51.png");
                    break;
                case 53:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/53.png");
                    break;
                case 54:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/54.png");
                    break;
                case 56:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/56.png");
                    break;
                case 57:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/57.png");
                    break;
                case 58:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/58.png");
                    break;
                case 59:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/59.png");
                    break;
                case 60:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/60.png");
                    break;
                case 61:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/61.png");
                    break;
                case 62:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/62.png");
                    break;
                case 63:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/63.png");
                    break;
                case 65:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/65.png");
                    break;
                default:
                    break;
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        // May return null, either after a failed load or for an uncached index with no case. Only
        // IOException is caught, so an index outside the array's bounds still throws.
        return this.images[index];
    }

    // Reads a resource (up to 32 KB) into a byte array; the first pass measures its size.
    public static byte[] readResourceBytes(String s) {
        try {
            if (s == null)
                return null;
            // Class.getResourceAsStream resolves a name starting with "/" from the root of the
            // application's resources. A name without it is looked up relative to the package of
            // the runtime's class.
            InputStream inputstream = Runtime.getRuntime().getClass().getResourceAsStream(s);
            if (inputstream == null) {
                return null;
            }
            // skip reports how many bytes it passed over, so this measures the resource without
            // buffering it. The limit caps both the measurement and the array size.
            int i = (int) inputstream.skip(32768L);
            inputstream.close();
            // An empty resource gives 0 here and returns null rather than an empty array.
            if (i < 1)
                return null;
            // The first stream was consumed by skip and closed, so the resource is opened again to
            // read from its start.
            inputstream = Runtime.getRuntime().getClass().getResourceAsStream(s);
            byte[] buffer = new byte[i];
            int j = 0;
            int k;
            // read may deliver fewer bytes than requested, so the loop keeps going until the
            // buffer is full or the stream ends.
            do {
                k = inputstream.read(buffer, j, buffer.length - j);
                j += k;
            } while (k != -1 && j < buffer.length);
            inputstream.close();
            return buffer;
        } catch (Exception exception) {
        }
        return null;
    }
}
