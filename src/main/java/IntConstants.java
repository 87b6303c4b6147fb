/**
 * Holds mutable integer layout values as static fields: coordinates for the image, arrows, marker
 * and three bars placed 30 apart on the x axis, plus a row height and a frame delay.
 */
public final class IntConstants {

    public static int imageX = 70;
    public static int imageY = 30;
    public static int arrowRightX = 110;
    public static int arrowRightY = 72;
    public static int arrowLeftX = 105;
    public static int arrowLeftY = 72;
    public static int markerX = 0;
    public static int markerY = 247;
    public static int bar01X = 35;
    public static int bar02X = 65;
    public static int bar03X = 95;
    public static int barBaseY = 250;
    public static int rowHeight = 15;
    public static int frameDelay = 100;

}
