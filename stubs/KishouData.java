// Stand-in for the observed monthly station data, which can't be had here:
// writes data/kishouP.dat and data/kishouD.dat for SunShine, computed from each
// station's latitude and the month.  Run: java stubs/KishouData.java DIR
import java.io.File;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.Random;

public class KishouData {
    static int NP = 836;
    static int[] MD = {31,28,31,30,31,30, 31,31,30,31,30,31};
    // SunShine の iken: 各県の最初の地点番号
    static int[] iken = { 1, 163, 185, 209, 242, 260, 280, 309, 321, 335, 348, 356,
                   367, 381, 386, 415, 425, 442, 453, 476, 488, 515, 524, 534,
                   543, 551, 559, 565, 584, 590, 601, 616, 634, 650, 659, 667,
                   673, 687, 702, 717, 729, 743, 755, 760, 777, 793, 819 };
    // 県庁所在地の緯度, 経度 (ken の順)
    static double[] cen = { 43.06,141.35, 40.82,140.74, 39.72,140.10, 39.70,141.15,
        38.27,140.87, 38.24,140.36, 37.75,140.47, 36.34,140.45, 36.57,139.88,
        36.39,139.06, 35.86,139.65, 35.69,139.69, 35.61,140.12, 35.45,139.64,
        36.65,138.18, 35.66,138.57, 34.98,138.38, 35.18,136.91, 35.39,136.72,
        34.73,136.51, 37.90,139.02, 36.70,137.21, 36.59,136.63, 36.07,136.22,
        35.00,135.87, 35.02,135.76, 34.69,135.52, 34.69,135.18, 34.69,135.83,
        34.23,135.17, 34.66,133.93, 34.40,132.46, 35.47,133.05, 35.50,134.24,
        34.07,134.56, 34.34,134.04, 33.84,132.77, 33.56,133.53, 34.19,131.47,
        33.61,130.42, 33.24,131.61, 32.74,129.87, 33.25,130.30, 32.79,130.74,
        31.91,131.42, 31.56,130.56, 26.21,127.68 };

    public static void main(String[] a) throws Exception {
        new File(a[0]).mkdirs();
        PrintWriter pw = new PrintWriter(new File(a[0], "kishouP.dat"));
        PrintWriter dw = new PrintWriter(new File(a[0], "kishouD.dat"));
        Random rnd = new Random(1);
        int ibz = -1;
        for (int n=0; n<NP; n++){
            if (ibz<iken.length-1 && n+1==iken[ibz+1]) ibz++;  //所属する県 (setPos と同じ)
            double sp = (ibz==0) ? 2.0 : 0.5;  //北海道は広く
            double lat = cen[2*ibz] + sp*(2*rnd.nextDouble()-1);
            double lon = cen[2*ibz+1] + sp*(2*rnd.nextDouble()-1);
            long la = Math.round(lat*600), lo = Math.round(lon*600);  //分は1/10単位
            pw.println((n+1)+",S"+(n+1)+","+la/600+","+la%600+","+lo/600+","+lo%600+","+rnd.nextInt(10001));
            double s = 0.35 + 0.2*rnd.nextDouble();  //相対日照
            double phi = Math.toRadians(lat);
            String[] col = {"", "", ""};  //全天日射量, 直達日射量, 日照時間
            for (int m=0, day=0; m<12; day+=MD[m], m++){
                int nd = day + 15;  //月の中日
                double dl = Math.toRadians(23.45*Math.sin(2*Math.PI*(284+nd)/365));
                double ws = Math.acos(-Math.tan(phi)*Math.tan(dl));
                double h0 = 24*3600*1367/Math.PI*(1+0.033*Math.cos(2*Math.PI*nd/365))
                          *(Math.cos(phi)*Math.cos(dl)*Math.sin(ws) + ws*Math.sin(phi)*Math.sin(dl))/1e6;
                double glo = h0*(0.25+0.5*s);
                col[0] += String.format(Locale.ROOT, ",%.1f", glo);
                col[1] += String.format(Locale.ROOT, ",%.1f", glo*1.13*glo/h0);
                col[2] += String.format(Locale.ROOT, ",%.1f", s*24*ws/Math.PI);
            }
            dw.println((n+1)+col[0]+col[1]+col[2]);
        }
        pw.close();
        dw.close();
    }
}
