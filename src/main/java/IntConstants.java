/**
 * None of these fields is final, so any class can reassign them at runtime.
 */
public final class IntConstants {

    public static int constA = 70;
    public static int constB = 30;
    public static int constC = 110;
    public static int constD = 72;
    public static int constE = 105;
    public static int constF = 72;
    public static int constG = 0;
    public static int constH = 247;
    public static int constI = 35;
    public static int constJ = 65;
    public static int constK = 95;
    public static int constL = 250;
    public static int constM = 15;
    public static int constN = 100;

}
