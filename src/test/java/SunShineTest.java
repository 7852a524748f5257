/*
 * Builds SunShine in window mode and checks its Swing components against values recomputed
 * directly from data/kishouD.dat and data/kishouP.dat. comp reads one station row, and means turns
 * its twelve monthly values into day-weighted annual figures. Drawing checks paint a panel into a
 * BufferedImage and count pixels of one colour. Pointer checks first paint both panels at 400×400,
 * then hand a synthetic press straight to pC1m's listeners. Every test except the last two starts
 * through start, and setUp resets SunShine's static fields before each one.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.junit.Before;
import org.junit.Test;

// 作業ディレクトリは target/classes (ビルドが data/ を書く)
@SuppressWarnings("removal")
public class SunShineTest {
    /**
     * Days per month in a non-leap year, summing to 365, so each month gets the weight days/365.
     */
    static int[] MD = {31,28,31,30,31,30, 31,31,30,31,30,31};
    DecimalFormat df1 = new DecimalFormat("0.0");
    SunShine s;

    /**
     * These statics outlive a test, and appletMode() sets appletMode to 1, so both are reset
     * before every test.
     */
    @Before public void setUp(){ SunShine.appletMode = 0;  SunShine.param0 = 0;}

    /**
     * param0 is assigned before the constructor runs so the new instance sees it, and the instance
     * is kept in s for the helpers.
     */
    SunShine start(int p){ SunShine.param0 = p;  return s = new SunShine("Win");}

    // kishouD.dat の n 番目の地点: 全天(0-11), 直達(12-23), 日照(24-35)
    static List<String> dat;
    static double[] comp(int n) throws Exception {
        // Read once per JVM into a static list, relative to the working directory.
        if (dat==null) dat = lines("data/kishouD.dat");
        String[] f = dat.get(n).split(",");
        double[] c = new double[36];
        // j+1 skips the first comma field, so c holds only the 36 values.
        for (int j=0; j<36; j++) c[j] = Double.parseDouble(f[j+1]);
        return c;
    }
    static List<String> lines(String name) throws Exception {
        return Files.readAllLines(new File(name).toPath());
    }
    // 日数加重平均: 全天, 直達, 散乱, 日照
    static double[] means(double[] c){
        double[] v = new double[4];
        for (int i=0; i<12; i++){
          // Example: a January with global 10.0 and direct 4.0 adds 10×31/365 ≈ 0.849 to v[0],
          // 0.340 to v[1] and 0.510 to v[2], where the third series is global minus direct.
          v[0] += c[i]*MD[i]/365.;  v[1] += c[i+12]*MD[i]/365.;
          v[2] += (c[i]-c[i+12])*MD[i]/365.;  v[3] += c[i+24]*MD[i]/365.;
        }
        return v;
    }
    BufferedImage paint(JPanel p, int w, int h){
        // The size is set first so the panel draws at the w×h the caller passes, not at its
        // current size.
        p.setSize(w,h);
        BufferedImage im = new BufferedImage(w,h,BufferedImage.TYPE_INT_RGB);
        Graphics g = im.getGraphics();  p.paint(g);  g.dispose();
        return im;
    }
    void press(int x, int y){
        // Coordinates are relative to pC1m. Calling the listeners directly, not through the event
        // queue, makes the effect visible as soon as press returns.
        MouseEvent e = new MouseEvent(s.pC1m, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false);
        for (MouseListener l : s.pC1m.getMouseListeners()) l.mousePressed(e);
    }
    void paintBoth(){ paint(s.pC2m,400,400);  paint(s.pC1m,400,400);}

    @Test public void startAndStationChoice() throws Exception {
        start(0);
        // 836 stations, with index 627 selected by default when param0 is 0.
        assertEquals(836, s.cbPos.getItemCount());
        assertEquals(627, s.cbPos.getSelectedIndex());
        s.cbPos.setSelectedIndex(300);
        double[] c = comp(300), v = means(c);
        for (int m=0; m<12; m++){
          // Labels hold one decimal plus a trailing space: indices 1-12 are months and 13 is the
          // annual mean.
          assertEquals(df1.format(c[m])+" ", s.labA[m+1].getText());
          assertEquals(df1.format(c[m+12])+" ", s.labD[m+1].getText());
          assertEquals(df1.format(c[m]-c[m+12])+" ", s.labR[m+1].getText());
          assertEquals(df1.format(c[m+24])+" ", s.labT[m+1].getText());
        }
        assertEquals(df1.format(v[0])+" ", s.labA[13].getText());
        assertEquals(df1.format(v[1])+" ", s.labD[13].getText());
        assertEquals(df1.format(v[2])+" ", s.labR[13].getText());
        assertEquals(df1.format(v[3])+" ", s.labT[13].getText());
        String[] p = lines("data/kishouP.dat").get(300).split(",");
        // Minutes are stored in tenths, so a row with 35 and 120 gives 35 + 120/600 = 35.2
        // degrees; the height is also in tenths.
        assertEquals(Integer.parseInt(p[2])+Integer.parseInt(p[3])/600., s.lat, 1e-9);
        assertEquals(Integer.parseInt(p[4])+Integer.parseInt(p[5])/600., s.lon, 1e-9);
        assertEquals(Integer.parseInt(p[6])/10., s.hei, 1e-9);
    }

    @Test public void seriesCheckBoxes(){
        start(0);
        // Clicking chkA hides the series drawn in cc[0], so fewer pixels of that colour remain.
        int on = count(paint(s.pC2m,400,400), s.cc[0]);
        s.chkA.doClick();
        assertTrue(count(paint(s.pC2m,400,400), s.cc[0]) < on);
    }
    int count(BufferedImage im, Color c){
        int n = 0;
        for (int x=0; x<im.getWidth(); x++)
          for (int y=0; y<im.getHeight(); y++) if (im.getRGB(x,y)==c.getRGB()) n++;
        return n;
    }

    @Test public void referenceStation(){
        start(0);
        // The copy holds the default station's values, which aa0 must still equal after another
        // station is selected.
        double[] aa = s.aa.clone();
        s.btnBP.doClick();
        assertEquals(627, s.bpNo);
        assertEquals(s.cbPos.getItemAt(627), s.labBPv.getText());
        assertEquals("基準地点解除", s.btnBP.getText());
        s.cbPos.setSelectedIndex(5);
        assertArrayEquals(aa, s.aa0, 0);
        s.btnBP.doClick();
        assertEquals(-1, s.bpNo);
        assertEquals("", s.labBPv.getText());
        assertEquals("基準地点設定", s.btnBP.getText());
    }

    @Test public void mapOfOneValue() throws Exception {
        start(0);
        for (int ix=1; ix<=4; ix++){
          // Display indices 1-4 map to means indices 0-3. Strict < and > keep the lowest station
          // index on ties, and the tooltip numbers stations from 1.
          s.cbDisp.setSelectedIndex(ix);
          int lo = 0, hi = 0;
          double[] v = new double[836];
          for (int m=0; m<836; m++){
            v[m] = means(comp(m))[ix-1];
            if (v[m]<v[lo]) lo = m;
            if (v[m]>v[hi]) hi = m;
          }
          assertEquals(df1.format(v[lo]) + " ～ " + df1.format(v[hi]), s.labRange.getText());
          assertEquals("地点：" + (lo+1) + " ～ 地点：" + (hi+1), s.labRange.getToolTipText());
        }
        // Switching the display leaves station 627's table untouched.
        assertEquals(df1.format(means(comp(627))[0])+" ", s.labA[13].getText());
    }

    @Test public void twoValueChart() throws Exception {
        start(0);
        int[][] pair = {{3,0},{3,1},{3,2},{0,1},{0,2},{1,2}};  //5-10: (Val, Val2) = 日照,全天,直達,散乱 の番号
        for (int ix=5; ix<=10; ix++){
          s.cbDisp.setSelectedIndex(ix);
          // Samples stations 0, 7, …, 833.
          for (int m=0; m<836; m+=7){
            double[] v = means(comp(m));
            assertEquals(v[pair[ix-5][0]], s.Val[m], 1e-9);
            assertEquals(v[pair[ix-5][1]], s.Val2[m], 1e-9);
          }
          // Two-value displays leave the range label empty.
          assertEquals("", s.labRange.getText());
        }
        paintBoth();
        // Pressing at station 40's computed point must select a station drawn at that same pixel,
        // while the combo box stays at 627.
        int[] p = chartPoint(40);
        press(p[0], p[1]);
        assertEquals(0, count(paint(s.pC1m,400,400), s.cc[3]));  //ラベルに日照の色なし
        assertArrayEquals(p, chartPoint(s.ixPD));
        assertEquals(627, s.cbPos.getSelectedIndex());
    }
    // paintC1G の点の位置
    int[] chartPoint(int k){
        // Each axis is widened by one unit and truncated: vmin 3.2 and vmax 12.8 give x0 2 and x1
        // 13. x is offset from dx, y is measured upward from y0, and both are rounded by adding
        // 0.5.
        int x0 = (int)s.vmin-1, x1 = (int)s.vmax+1, y0 = (int)s.vmin2-1, y1 = (int)s.vmax2+1;
        return new int[]{ s.dx+(int)((s.w1-2*s.dx)*(s.Val[k]-x0)/(x1-x0) + 0.5),
                          s.y0-(int)((s.h1-2*s.dy)*(s.Val2[k]-y0)/(y1-y0) + 0.5) };
    }

    @Test public void mapPointerSelectsStation(){
        start(0);
        paintBoth();
        // Station 10's map position, found with the same conversion the panel uses, must select
        // index 10 when pressed.
        int[] sp = s.convAtoS1(Math.toRadians(s.Lon[10]), Math.toRadians(s.Lat[10]));
        press(sp[0], sp[1]);
        assertEquals(10, s.cbPos.getSelectedIndex());
    }

    @Test public void kwhEstimate(){
        // With param0 100, the estimate is aa[12] × kW (default 3) × 0.75 × 113, rounded half up
        // and grouped with commas.
        start(100);
        DecimalFormat fmt = new DecimalFormat("###,###");
        assertEquals(fmt.format((int)(s.aa[12]*3*0.75*113.0 + 0.5)), s.labT[14].getText());
        s.cbKW.setSelectedItem("4");
        s.cbDir.setSelectedItem("45°（南西）");
        // The 45° direction scales by 1 − 0.17×0.25 = 0.9575. Stations 161 and 716 then multiply
        // this by 1.05 and 0.94.
        double f = 1.0-0.17*0.25;
        assertEquals(fmt.format((int)(s.aa[12]*4*0.75*113.0*f + 0.5)), s.labT[14].getText());
        s.cbPos.setSelectedIndex(161);
        assertEquals(fmt.format((int)(s.aa[12]*4*0.75*113.0*(f*1.05) + 0.5)), s.labT[14].getText());
        s.cbPos.setSelectedIndex(716);
        assertEquals(fmt.format((int)(s.aa[12]*4*0.75*113.0*(f*0.94) + 0.5)), s.labT[14].getText());
        String[] msg = new String[1];
        // Selecting "4kW" opens a modal dialog that blocks this thread. The closer polls every 50
        // ms, up to 200 times, records the message and disposes the dialog so setSelectedItem can
        // return.
        Thread closer = new Thread(() -> {
            for (int i=0; i<200 && msg[0]==null; i++){
              for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()){
                  msg[0] = "" + ((JOptionPane)((JDialog)w).getContentPane().getComponent(0)).getMessage();
                  w.dispose();
                }
              try{ Thread.sleep(50);}catch(InterruptedException e){}
            }
        });
        closer.start();
        s.cbKW.setSelectedItem("4kW");
        assertEquals("入力データが不正です", msg[0]);
    }

    @Test public void appletMode() throws Exception {
        SunShine.appletMode = 1;
        // The code base is the working directory and the document base is its parent.
        URL base = new File("").getAbsoluteFile().toURI().toURL(), doc = new URL(base, "..");
        s = new SunShine();
        s.setStub(new AppletStub(){
            public boolean isActive(){ return true;}
            public URL getDocumentBase(){ return doc;}
            public URL getCodeBase(){ return base;}
            // param0 "10" selects display index 10, whose first value is the annual direct mean.
            public String getParameter(String name){ return name.equals("param0") ? "10" : null;}
            public AppletContext getAppletContext(){ return null;}
            public void appletResize(int width, int height){}
        });
        s.init();
        assertEquals(836, s.cbPos.getItemCount());
        assertEquals(10, s.cbDisp.getSelectedIndex());
        assertEquals(means(comp(0))[1], s.Val[0], 1e-9);
        assertEquals(df1.format(means(comp(627))[0])+" ", s.labA[13].getText());
        s.cbDisp.setSelectedIndex(0);
        assertTrue(count(paint(s.pC1m,400,400), Color.BLUE) > 0);  //doc に img/ がなくても地点を描く
    }

    @Test public void mapConversionsInvert(){
        s = new SunShine();
        // No panel has been painted, so the sizes the conversions read are set by hand. A round
        // trip must come back within 0.002 rad.
        s.w = 400;  s.h = 400;  s.pgw = 470;  s.pgh = 500;
        double[] gp = s.convS1toA(s.convAtoS1(Math.toRadians(135.5), Math.toRadians(35.2)));
        assertEquals(Math.toRadians(135.5), gp[0], 0.002);
        assertEquals(Math.toRadians(35.2), gp[1], 0.002);
    }

    @Test public void convAngCarriesAndSign(){
        s = new SunShine();
        // 59.8 seconds round to 60 and carry through minutes into degrees. Only degrees carry the
        // minus sign, and a value that rounds to zero gets none.
        assertArrayEquals(new String[]{"11","0","0"}, s.convAng(Math.toRadians(10+59/60.+59.8/3600)));
        assertArrayEquals(new String[]{"-1","30","0"}, s.convAng(-Math.toRadians(1.5)));
        assertArrayEquals(new String[]{"0","0","0"}, s.convAng(-1e-9));
    }
}
