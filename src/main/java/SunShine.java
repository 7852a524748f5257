/*
 * Shows monthly solar-radiation and sunshine data for weather stations, either as an applet or in
 * a standalone window. setPos reads the station list once to fill the station box and the
 * coordinate arrays. readData and readDataSet then load one station's monthly values from a second
 * file into the shared arrays aa, dd, rr and tt. The table, the monthly graph and the optional kWh
 * estimate all read those arrays. dispM scans every station into Val/Val2 to colour the map or
 * draw a scatter plot. Because each parse overwrites the shared arrays, dispM ends by re-reading
 * the selected station, and mouse events convert between map pixels and longitude/latitude.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DecimalFormat;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
* 日射量データ利用の可視化
* <applet code="SunShine">
* <param name="param0" value="10">
* </applet>
* param0は一般入力用
* * 0-10: map表示ﾃﾞｰﾀの初期選択
* * 100以上: 発電量計算機能追加モード
*/

public class SunShine extends JApplet {
    static String version = "[Ver 1.4]";
    static int appletMode = 1;  // 1:Applet, 0:Standalone
    /**
     * Chooses layout and features: below 11 the north bar is one row, 0–10 also preselect cbDisp,
     * and 100 or more adds the kWh inputs and a fifteenth table column; it is read from the applet
     * parameter or the first command-line argument.
     */
    static int param0 = 0;

    //variables
    SunShine applet = this;
    /**
     * Stays 0 until the first paint of the map panel calls setInit, because setInit needs the
     * panel size in w and h for its fallback.
     */
    int startFlag = 0;

    //北-north, 西-west, 東-east, 南-south

    // components
    // [0] 北側の枠
    JPanel pN = new JPanel();
    JLabel labPos = new JLabel("地点選択：", SwingConstants.RIGHT);
    /**
     * Filled by setPos with one entry per station, so its selected index is also the line index in
     * both data files and the index into Lat, Lon and Hei.
     */
    JComboBox cbPos = new JComboBox();
    JCheckBox chkA = new JCheckBox("全天日射量", true);
    JCheckBox chkD = new JCheckBox("直達日射量", true);
    JCheckBox chkR = new JCheckBox("散乱日射量", true);
    JCheckBox chkT = new JCheckBox("日照時間", true);
    // 容量、効率、方位（関数 calcKWH に使う）
    JLabel labKW = new JLabel("ﾊﾟﾈﾙ容量(kW)：", SwingConstants.RIGHT);
    /**
     * These boxes are made editable in init, and calcKWH parses whatever text is selected or
     * typed, so a non-numeric entry ends in the error dialog.
     */
    Object[] itemKW = {"3", "4", "5", "6", "7", "8"};
    JComboBox cbKW = new JComboBox(itemKW);
    JLabel labEfi = new JLabel("変換効率：", SwingConstants.RIGHT);
    Object[] itemEfi = {"0.7", "0.71", "0.72", "0.73", "0.74", "0.75", "0.76", "0.77", "0.78", "0.79", "0.8"};
    JComboBox cbEfi = new JComboBox(itemEfi);
    JLabel labDir = new JLabel("方位：", SwingConstants.RIGHT);
    /**
     * calcKWH keeps only the text before the degree sign, so "-45°（南東）" is read as -45; a typed
     * value needs nothing after the number except an optional degree part.
     */
    Object[] itemDir = { "-90°（東）", "-45°（南東）", "-30°", "-15°",
                         "0°（真南）", "15°", "30°", "45°（南西）", "90°（西）" };
    JComboBox cbDir = new JComboBox(itemDir);
    // [1] 2-1 左パネル, 2-2 右パネル
    JPanel pC = new JPanel();
    // [1] 2-1 左パネル
    JPanel pC1 = new JPanel();
    // [2] 3-1 左-北側の枠
    JPanel pC1n = new JPanel();
    JLabel labDisp = new JLabel("map表示ﾃﾞｰﾀ：", SwingConstants.RIGHT);
    /**
     * The index selects what dispM computes: 0 plots station positions only, 1–4 colour stations
     * by one yearly mean, and 5–10 switch the left panel to a scatter plot of two means.
     */
    Object[] itemD = { "観測地点", "全天日射量", "直達日射量", "散乱日射量", "日照時間",
                       "全天日射<->日照", "直達日射<->日照", "散乱日射<->日照",
                       "直達日射<->全天日射", "散乱日射<->全天日射", "散乱日射<->直達日射" };
    JComboBox cbDisp = new JComboBox(itemD);
    /**
     * Shows the min–max of the mapped value, or the station count in position mode.
     */
    JLabel labRange = new JLabel("", SwingConstants.CENTER);
    // [2] 3-2 左-中の枠
    JPanel pC1m = new JPanel();
    // [1] 2-2 右パネル
    JPanel pC2 = new JPanel();
    // [2] 3-3 右-北側の枠
    JPanel pC2n = new JPanel();
    JButton btnBP = new JButton("基準地点設定");
    JLabel labBPh = new JLabel("基準地点：", SwingConstants.RIGHT);
    /**
     * Name of the reference station, empty when none is set.
     */
    JLabel labBPv = new JLabel("", SwingConstants.CENTER);
    // [2] 3-4 右-中の枠
    JPanel pC2m = new JPanel();
    /**
     * Panel sizes captured in each paint; dx and dy are one tenth of the right panel, x0 and y0
     * its lower-left plot corner, and paintC1G reuses these right-panel margins for the scatter
     * plot.
     */
    int w1,h1,w2,h2;
    int x0,y0,dx,dy;
    int xpos,ypos;

    // [3] 4-1 南側の枠, 5行 Label行列
    JPanel pS = new JPanel();
    /**
     * Table columns: index 0 is the row title, 1–12 the months, 13 the yearly mean, and 14 is
     * created only when param0 is 100 or more.
     */
    JLabel[] labM = new JLabel[15];
    JLabel[] labA = new JLabel[15];
    JLabel[] labD = new JLabel[15];
    JLabel[] labR = new JLabel[15];
    JLabel[] labT = new JLabel[15];  //丸(右下隅)

    // data
    int[] MD = {31,28,31,30,31,30, 31,31,30,31,30,31};
    /**
     * Prefecture names in the same order as iken.
     */
    String[] ken = { "北海道", "青森", "秋田", "岩手", "宮城", "山形", "福島", "茨城",
                     "栃木", "群馬", "埼玉", "東京", "千葉", "神奈川", "長野", "山梨",
                     "静岡", "愛知", "岐阜", "三重", "新潟", "富山", "石川", "福井",
                     "滋賀", "京都", "大阪", "兵庫", "奈良", "和歌山", "岡山", "広島",
                     "島根", "鳥取", "徳島", "香川", "愛媛", "高知", "山口", "福岡",
                     "大分", "長崎", "佐賀", "熊本", "宮崎", "鹿児島", "沖縄" };
    /**
     * Station number (1-based) at which each prefecture in ken begins; setPos walks through it
     * while reading stations in file order, so 北海道 covers stations 1–162 and 青森 starts at 163.
     */
    int[] iken = { 1, 163, 185, 209, 242, 260, 280, 309, 321, 335, 348, 356,
                   367, 381, 386, 415, 425, 442, 453, 476, 488, 515, 524, 534,
                   543, 551, 559, 565, 584, 590, 601, 616, 634, 650, 659, 667,
                   673, 687, 702, 717, 729, 743, 755, 760, 777, 793, 819 };
    /**
     * Reader shared by readDataOpen, readDataRead and readDataClose, so only one pass over
     * kishouD.dat can be open at a time.
     */
    BufferedReader br;
    /**
     * Number of station lines read from each data file; it sizes every per-station array.
     */
    int NP=836;
    int[] posNo = new int[NP];
    /**
     * Indexes 0–11 are January–December and index 12 is the day-weighted yearly mean; every
     * readDataSet call overwrites these four arrays.
     */
    double[] aa = new double[13];  //各月（1-12と平均）の全天日射量 (MJ/m2/日)
    double[] dd = new double[13];
    double[] rr = new double[13];
    double[] tt = new double[13];  //日照時間 (h/日)
    /**
     * Index of the reference station, or -1 when none is set.
     */
    int bpNo = -1;
    /**
     * Snapshot of aa..tt taken by dispBP; paintC2 draws it dashed while bpNo is 0 or more.
     */
    double[] aa0 = new double[13];  //基準地点の各データ
    double[] dd0 = new double[13];
    double[] rr0 = new double[13];
    double[] tt0 = new double[13];
    /**
     * Series colours in the order all-sky, direct, diffuse, sunshine; table rows, graph lines and
     * scatter labels index it the same way.
     */
    Color[] cc = {Color.RED, Color.GREEN, Color.BLUE, new Color(0xff8000)};
    /**
     * Five map bands from highest (red) to lowest (blue); paintC1 indexes it as 4 minus the band
     * number.
     */
    Color[] ccD = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE};
    Color colB1 = new Color(0xffccff);
    double[] Lat = new double[NP];
    double[] Lon = new double[NP];
    double[] Hei = new double[NP];  //標高
    /**
     * Filled by dispM for every station; Val is the colour or x variable, and Val2 is the y
     * variable in two-variable mode.
     */
    double[] Val = new double[NP];  //各地点の表示対象値
    double[] Val2 = new double[NP];  //2変数の表示モードの各地点の値
    double lat,lon,hei; //指定した地点座標（度単位）
    /**
     * The start values 1e3 and 0 are replaced by the first station scanned, as long as the means
     * lie between them.
     */
    double vmax,vmin,vmax2,vmin2; // Valの最大・最小
    /**
     * A value of -1 means no station is picked in the scatter plot; any value of 0 or more makes
     * paintC1G redo a nearest-point search at the click.
     */
    int ixPD = -1;  //２変数モード時, マウスで指定した地点
    double earthRadius = 6370.0; //地球半径（海面）

    //image mapping
    int mapN = 0;
    /**
     * Geographic bounds matched to the image corners: latitudes lat1–lat2 run from the bottom
     * corners to the top corners, and longitudes lon1–lon2 from the left edge to the right edge.
     */
    int lon1=130, lon2=145, lat1=30, lat2=45, ddeg=5; //日本のMapの経緯度
    /**
     * Current map panel size and the image's own pixel size; pgw and pgh stay 0 until setInit
     * runs, which convS1toA checks.
     */
    int w,h,rs,pgw,pgh;
    Image img = null;
    Image imgJ = null;  //日本のMap
    int zm = 100;  //ズーム率 (%)
    int zmx,zmy; //中心座標
    int zmLon = 133, zmLat = 34; //中心経緯度
    /**
     * Corner positions in the map image's own pixels; convAtoS1 and convS1toA scale them by w/pgw
     * and h/pgh to the panel.
     */
    int m1x=46,m1y=469,m2x=422,m2y=469,m3x=383,m3y=28,m4x=59,m4y=28; //左下, 右下, 右上, 左上

    /**
     * Longitude and latitude of the last click; paintC1 marks it only when tc lies within ddeg
     * degrees beyond lon1..lon2.
     */
    double tc,fc;  //MouseCursolの経緯度（ラジアン単位）
    double[] qc = new double[3];
    /**
     * Pixel of the last click; sc[0] stays 0 until a click, which is how paintC1 knows whether to
     * mark one.
     */
    int[] sc = new int[2];  //表示地点座標スクリーン値
    double alpha0 = 23.433333333333334, longitude0 = 135;  //解析条件
    int nightMode = 0;

    // variables in calculation
    int dtime;
    double angleA,timeT,deltaT,timeT1,frac;
    double vx,vy,vz, vx0,vy0,vz0, vx1,vy1,vz1, vx2,vy2,vz2;
    double[] ex = new double[3];
    double[] ey = new double[3];
    double[] ez = new double[3];
    double[] bx = new double[3];
    double[] by = new double[3];
    double[] bz = new double[3];

    /**
     * One-decimal format for table cells, range labels and coordinates.
     */
    DecimalFormat df1 = new DecimalFormat("0.0");
    Border border1 = BorderFactory.createLineBorder(Color.GREEN,1);  //for checking
    Border border2 = BorderFactory.createLineBorder(Color.ORANGE,1);  //for checking

    /**
     * Standalone entry: appletMode must become 0 before the constructor runs, so that init takes
     * param0 from the argument instead of getParameter and the data files open as local files.
     */
    public static void main(String[] a){
        appletMode = 0;
        if (a.length>0) param0=Integer.parseInt(a[0]);
        JFrame f = new JFrame("SunShine: 日射量表示 "+version);
        f.getContentPane().add(new SunShine("Win"));
        f.setSize(750,600);  //frame size
        f.setVisible(true);
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    public SunShine(){}
    /**
     * Used only by main; with no browser to call init, the constructor calls it.
     */
    public SunShine(String p){ super(); init();}

    public void init(){
        ActionListener al;
        ItemListener il;

        // getParameter returns null when the parameter is absent, and parseInt then throws.
        if (appletMode==1) param0=Integer.parseInt(getParameter("param0"));

        Container cp = getContentPane();
        cp.setLayout(new BorderLayout());

        // With the kWh inputs there are twelve components, so a second row is used; values 11–99
        // also get two rows with only six components.
        if (param0<11) pN.setLayout(new GridLayout(1,6)); else pN.setLayout(new GridLayout(2,6));
        pN.add(labPos);  labPos.setOpaque(true);  labPos.setBackground(colB1);
        // setPos runs before the item listener is attached, so adding entries fires no selection
        // event.
        pN.add(cbPos);  setPos();  cbPos.setMaximumRowCount(30);  cbPos.setBackground(colB1);
        pN.add(chkA);  chkA.setBackground(colB1);
        pN.add(chkD);  chkD.setBackground(colB1);
        pN.add(chkR);  chkR.setBackground(colB1);
        pN.add(chkT);  chkT.setBackground(colB1);
        if (param0>=100){
          pN.add(labKW);  pN.add(cbKW);  cbKW.setEditable(true);
          pN.add(labEfi);  pN.add(cbEfi);  cbEfi.setEditable(true);  cbEfi.setSelectedItem("0.75");
          pN.add(labDir);  pN.add(cbDir);  cbDir.setEditable(true);  cbDir.setSelectedItem("0°（真南）");
        }
        cp.add(pN, BorderLayout.NORTH);

        // [1] 2-1 左パネル, 2-2 右パネル
        pC.setLayout(new GridLayout(1,2));
        // [1] 2-1 左パネル
        pC1.setLayout(new BorderLayout());
        if (param0>=0){ // [2] 3-1 左-北側 枠
          pC1n.setBackground(Color.WHITE);  pC1n.setLayout(new GridLayout(1,3));
          pC1n.add(labDisp); pC1n.add(cbDisp); cbDisp.setMaximumRowCount(itemD.length);
          pC1n.add(labRange);
          pC1.add(pC1n, BorderLayout.NORTH);
        }
        // The anonymous panel records its size before drawing, because paintC1 and the mapping
        // routines read w1 and h1 through w and h.
        pC1m = new JPanel(){  // [2] 3-2 左-中 枠
            public void paint(Graphics g){
                super.paint(g); w1=getWidth(); h1=getHeight();
                paintC1(g);
            }
        };
        pC1.add(pC1m);
        pC.add(pC1);
        // [1] 2-2 右パネル
        pC2.setLayout(new BorderLayout());
        if (param0>=0){ // [2] 3-3 右-北側 枠
          pC2n.setBackground(Color.WHITE);  pC2n.setLayout(new GridLayout(1,3));
          pC2n.add(btnBP);  pC2n.add(labBPh);  pC2n.add(labBPv);
          pC2.add(pC2n, BorderLayout.NORTH);
        }
        // The margins computed here are shared fields, so the map's scatter mode uses the values
        // from this panel's last paint.
        pC2m = new JPanel(){  // [2] 3-4 右-中 枠
            public void paint(Graphics g){
                super.paint(g);  w2=getWidth();  h2=getHeight();
                dx = w2/10;  dy = h2/10;
                x0=dx;  y0=h2-dy;
                paintC2(g);
            }
        };
        pC2.add(pC2m);
        pC.add(pC2);
        cp.add(pC);

        // [3] 4-1 南側の枠
        pS.setBackground(Color.WHITE);
        // 14 columns hold the title, 12 months and the mean; the kWh column makes 15.
        int cols = 14;
        if (param0>=100){
          cols = 15;
          labM[14] = new JLabel("予想", SwingConstants.CENTER);
          labA[14] = new JLabel("年間", SwingConstants.CENTER);
          labD[14] = new JLabel("発電量", SwingConstants.CENTER);
          labR[14] = new JLabel("(kWh)", SwingConstants.CENTER);
          labT[14] = new JLabel("", SwingConstants.CENTER);
          // This cell receives the estimate from calcKWH.
          setBF1(labT[14], Color.RED);
        }
        pS.setLayout(new GridLayout(5, cols));
        labM[0] = new JLabel("月", SwingConstants.CENTER);
        setBF1(labM[0], Color.BLACK);
        for(int k=0; k<12; k++){
          labM[k+1] = new JLabel(""+(k+1), SwingConstants.CENTER);
          setBF1(labM[k+1], Color.BLACK);
        }
        labM[13] = new JLabel("平均", SwingConstants.CENTER);
        setBF1(labM[13], Color.BLACK);
        labA[0] = new JLabel("全天", SwingConstants.CENTER);
        setBF1(labA[0], cc[0]);
        for(int k=0; k<13; k++){
          labA[k+1] = new JLabel("", SwingConstants.RIGHT);
          setBF1(labA[k+1], cc[0]);
        }
        labD[0] = new JLabel("直達", SwingConstants.CENTER);
        setBF1(labD[0], cc[1]);
        for(int k=0; k<13; k++){
          labD[k+1] = new JLabel("", SwingConstants.RIGHT);
          setBF1(labD[k+1], cc[1]);
        }
        labR[0] = new JLabel("散乱", SwingConstants.CENTER);
        setBF1(labR[0], cc[2]);
        for(int k=0; k<13; k++){
          labR[k+1] = new JLabel("", SwingConstants.RIGHT);
          setBF1(labR[k+1], cc[2]);
        }
        labT[0] = new JLabel("日照", SwingConstants.CENTER);
        setBF1(labT[0], cc[3]);
        for(int k=0; k<13; k++){
          labT[k+1] = new JLabel("", SwingConstants.RIGHT);
          setBF1(labT[k+1], cc[3]);
        }
        // GridLayout fills row by row, so each label array is added as one full row.
        for(int k=0; k<cols; k++) pS.add(labM[k]);
        for(int k=0; k<cols; k++) pS.add(labA[k]);
        for(int k=0; k<cols; k++) pS.add(labD[k]);
        for(int k=0; k<cols; k++) pS.add(labR[k]);
        for(int k=0; k<cols; k++) pS.add(labT[k]);
        cp.add(pS, BorderLayout.SOUTH);

        // event
        al = new ActionListener(){
            public void actionPerformed(ActionEvent e){
                Object obj = e.getSource();
                if (obj==chkA) disp(1);  //再計算なし
                if (obj==chkD) disp(1);  //再計算なし
                if (obj==chkR) disp(1);  //再計算なし
                if (obj==chkT) disp(1);  //再計算なし
                if (obj==btnBP) dispBP();  //再計算なし
                if (param0>=100) calcKWH();
                repaint();
            }
        };
        chkA.addActionListener(al);
        chkD.addActionListener(al);
        chkR.addActionListener(al);
        chkT.addActionListener(al);
        btnBP.addActionListener(al);
        cbKW.addActionListener(al);  //calcKWHを呼ぶ
        cbEfi.addActionListener(al); //calcKWHを呼ぶ
        cbDir.addActionListener(al); //calcKWHを呼ぶ
        il = new ItemListener(){
            public void itemStateChanged(ItemEvent e){
                if (e.getStateChange()==ItemEvent.DESELECTED) return;  //2つ events が繰り返させるのを防ぐ
                // Selecting a station re-reads its line; changing the map variable rescans all
                // stations.
                Object obj = e.getSource();
                if (obj==cbPos) disp(0);  //再計算あり
                if (obj==cbDisp) dispM();  //再計算あり
                if (param0>=100) calcKWH();
                repaint();
            }
        };
        cbPos.addItemListener(il);
        cbDisp.addItemListener(il);
        // A press selects a station, and a move shows the cursor's coordinates.
        pC1m.addMouseListener(
            new MouseAdapter(){
                public void mousePressed(MouseEvent e){ mouseP(e,1);}
            }
        );
        pC1m.addMouseMotionListener(
            new MouseMotionAdapter(){
                public void mouseMoved(MouseEvent e){ mouseP(e,0);}
            }
        );

        //for checking
        pN.setBorder(border2);
        pC.setBorder(border2);
        pC1.setBorder(border2);
        pC1n.setBorder(border2);
        pC2.setBorder(border2);
        pC2n.setBorder(border2);
        pS.setBorder(border2);

        // Index 627 is station 628, inside the 広島 block of iken (616–633); this selection fires
        // the item listener, which loads that station's data.
        cbPos.setSelectedIndex(627);
        // Index 0 is already selected, so only values 1–10 fire dispM here.
        if (param0>=0 && param0<=10) cbDisp.setSelectedIndex(param0);

        repaint();
    }

    //-----------------------------------------------
    public void calcKWH(){  // from aa[] and items in pN
    //-----------------------------------------------
    // 年間発電量予想 (kWh)
         double kw,efi,dir,dirFactor;
         int kwh;
         // The boxes can hold any text; a failed parse or any other exception goes to the catch,
         // which beeps, shows a dialog and leaves the old value in the cell.
         try{
            kw = Double.parseDouble((String)cbKW.getSelectedItem());
            efi = Double.parseDouble((String)cbEfi.getSelectedItem());
            String dirStr = (String)cbDir.getSelectedItem();
            int ixDir = dirStr.indexOf("°");
            if (ixDir>=0) dirStr = dirStr.substring(0,ixDir);  //ixDirの左側を抽出
            dir = Double.parseDouble(dirStr);
            // Loss grows with the square of the angle from south: 0° gives 1.0, ±45° gives
            // 1−0.17×0.25 = 0.9575, and ±90° gives 0.83.
            dirFactor = 1.0-0.17*(dir/90)*(dir/90);
System.out.println("dir="+dirFactor);
            // Indexes 0–161 are stations 1–162, the 北海道 block of iken; 716 and above start at
            // station 717, the 福岡 block, and run to the end of the list.
            if (cbPos.getSelectedIndex()<=161) dirFactor *= 1.05;  //北海道を調整
            if (cbPos.getSelectedIndex()>=716) dirFactor *= 0.94;  //九州・沖縄を調整
            // Example: a yearly mean of 13.0 MJ/m2/day, 4 kW, efficiency 0.75, facing south:
            // 13×4×0.75×113 = 4407 kWh; adding 0.5 before the int cast rounds to the nearest
            // integer.
            kwh = (int)(aa[12]*kw*efi*113.0*dirFactor + 0.5);
            labT[14].setText(""+(new DecimalFormat("###,###")).format(kwh));  //丸ラベル
         }catch(Exception expn){
              Toolkit.getDefaultToolkit().beep();
              JOptionPane.showMessageDialog(applet, "入力データが不正です", "メッセージ", JOptionPane.PLAIN_MESSAGE);
         }
    }

    //-----------------------------------------------
    public void disp(int k){  // from aa[] etc.
    //-----------------------------------------------
        if (k==0) readData(cbPos.getSelectedIndex()); //k=0:再計算あり
        // k=0 reloads aa..tt for the selected station, while k=1 only refreshes the labels; column
        // m+1 shows index m, so the mean in index 12 lands in column 13.
        for (int m = 0; m<13; m++){
            labA[m+1].setText(""+df1.format(aa[m])+" ");
            labD[m+1].setText(""+df1.format(dd[m])+" ");
            labR[m+1].setText(""+df1.format(rr[m])+" ");
            labT[m+1].setText(""+df1.format(tt[m])+" ");
        }
    }

    //-----------------------------------------------
    public void dispBP(){  // from aa[] etc.
    //-----------------------------------------------
        if (bpNo<0){
          // Toggles: with no reference set, the current station becomes the reference; otherwise
          // the reference is cleared.
          bpNo = cbPos.getSelectedIndex();
          labBPv.setText((String)cbPos.getSelectedItem());
          btnBP.setText("基準地点解除");
        }else{
          bpNo = -1;
          labBPv.setText("");
          btnBP.setText("基準地点設定");
        }
        // The copy runs in both branches and relies on aa..tt holding the selected station, which
        // disp(0) ensures after each selection; after clearing, paintC2 skips the snapshot because
        // it tests bpNo.
        for (int m = 0; m<13; m++){
          aa0[m] = aa[m];
          dd0[m] = dd[m];
          rr0[m] = rr[m];
          tt0[m] = tt[m];
        }
    }

    //-----------------------------------------------
    public void dispM(){  // from aa[] etc.
    //-----------------------------------------------
    int vmaxIX=0,vminIX=0,vmax2IX=0,vmin2IX=0;
    // Reset before every scan so the range reflects only the current variable.
    vmin2 = 1e3;  vmin = 1e3;  vmax2 = 0;  vmax = 0;
    int ix = cbDisp.getSelectedIndex();
    labRange.setText("");
    labRange.setToolTipText("");
    // A new variable starts with no scatter pick marked.
    ixPD = -1;
    // Position mode needs no values, so the label shows the station count and the scan is skipped.
    if (ix==0){
        labRange.setText("1 ～ " + NP);
        return;
    }
    String lineString;
    // One sequential pass over kishouD.dat: line m is station m, parsed into aa..tt and copied
    // into Val and Val2.
    readDataOpen();
    for (int m=0; m<NP; m++){
        lineString = readDataRead();
        readDataSet(lineString);
        // Val takes the first-named variable of each mode: radiation for 1–3, sunshine for 4–7,
        // all-sky for 8–9 and direct for 10; Val2 takes the other one in modes 5–10.
        if (ix==1) Val[m] = aa[12];
        if (ix==2) Val[m] = dd[12];
        if (ix==3) Val[m] = rr[12];
        if (ix>=4 && ix<=7) Val[m] = tt[12];
        if (ix>=8 && ix<=9) Val[m] = aa[12];
        if (ix==10) Val[m] = dd[12];
        // vminIX and vmaxIX are 1-based to match the station numbers shown in cbPos.
        if (Val[m]<vmin){ vmin = Val[m];  vminIX = m+1;}
        if (Val[m]>vmax){ vmax = Val[m];  vmaxIX = m+1;}
        if (ix>=5){  //2変数の時
          if (ix==5) Val2[m] = aa[12];
          if (ix==6) Val2[m] = dd[12];
          if (ix==7) Val2[m] = rr[12];
          if (ix==8) Val2[m] = dd[12];
          if (ix==9) Val2[m] = rr[12];
          if (ix==10) Val2[m] = rr[12];
          if (Val2[m]<vmin2){ vmin2 = Val2[m];  vmin2IX = m+1;}
          if (Val2[m]>vmax2){ vmax2 = Val2[m];  vmax2IX = m+1;}
        }
    }
    readDataClose();
    // Two-variable modes show no range text; their axes come from vmin..vmax2 in paintC1G.
    if (ix<5){
      labRange.setText(df1.format(vmin) + " ～ " + df1.format(vmax));
      labRange.setToolTipText("地点：" + vminIX + " ～ 地点：" + vmaxIX);
    }
    // The scan left aa..tt holding the last station, so the selected station is re-read before the
    // table and graph are redrawn.
    disp(0);  //再計算あり
    }

    // 点線描画用（mode=0 の場合は通常の実線）
    public void drawLineD(Graphics g, int mode, int x1, int y1, int x2, int y2){
      if (mode==0){  //実線
        g.drawLine(x1,y1,x2,y2);
      }else{  //点線
        // Splits the segment into seven equal steps and draws only the odd ones: four dashes
        // separated by three gaps, with integer division placing the points.
        int N=7, i1=x1,i2=y1;
        for (int i=1; i<=N; i++){
          int ix = x1+(x2-x1)*i/N;   int iy = y1+(y2-y1)*i/N;
          if (i%2==1) g.drawLine(i1,i2,ix,iy);
          i1=ix;  i2=iy;
        }
      }
    }

    //-----------------------------------------------
    //c1m: 左の絵を描く
    //-----------------------------------------------
    public void paintC1(Graphics g){
        int[] sp = new int[2];  //通常の地点座標
        int sIndx,dIndx;  //draw index
        // The left panel's size goes into w and h, which the mapping functions and drawCLL read.
        w=w1; h=h1;  //これはコピー値
        sIndx = cbPos.getSelectedIndex();
        dIndx = cbDisp.getSelectedIndex();
        // Image loading waits for the first paint because setInit uses w and h as its fallback
        // size.
        if (startFlag==0) setInit();
        // Modes 5–10 draw the scatter plot instead of the map.
        if (dIndx>4){  //2変数表示
          this.paintC1G(g);
          return;
        }else{
          if (img != null){
            g.drawImage(img,0,0,w,h,this);
            // for checking
            g.setColor(Color.ORANGE);  g.drawRect(0,0,w-1,h-1);  //for checking
          }
        }
        double td0 = (lon1-ddeg)*Math.PI/180, td5 = (lon2+ddeg)* Math.PI/180;
        double fd0 = (lat1-ddeg)*Math.PI/180, fd5 = (lat2+ddeg)* Math.PI/180;
        // Each of the five legend bands is half a margin tall.
        int yw = dy/2;
        if (dIndx>0){  //dIndx>0なら、Valレインジカラーバー表示
          // k=-1 draws only the top label (vmax); each band k then gets the label at its lower
          // edge, vmax minus (k+1)/5 of the range, ending at vmin.
          for (int k=-1; k<5; k++){  //value 凡例
            int xc = dx*3/2, yc = dy*2/3;
            if (k>=0){
              g.setColor(ccD[k]);
              g.fillRect(xc,yc+yw*k,dx,yw);
            }
            g.setColor(Color.GRAY);
            g.drawString(df1.format(vmax-(vmax-vmin)*(k+1)/5.0), xc+dx+2,yc+yw*(k+1)+4);
          }
        }
        for (int k=0; k<NP; k++){
            // Stored degrees are converted to radians because convAtoS1 takes radians.
            sp = convAtoS1(Lon[k]*Math.PI/180, Lat[k]*Math.PI/180);
            int xc = sp[0],yc = sp[1]; //通常の地点座標
            if(dIndx==0){
            //第１変数なし（地点表示モード）
                g.setColor(Color.BLUE);
                g.fillRect(xc-1,yc-1,2,2);
            }else{
            //第１変数あり
                int ix = (int)((Val[k]-vmin)/(vmax-vmin)*5);  //vminからvmaxを5分割
                if (ix>4) ix=4;
                g.setColor(ccD[4-ix]);
                g.fillOval(xc-2,yc-2,5,5);
            }
            if (k==sIndx){   //選択対応地点表示
                g.setColor(Color.RED);
                g.fillRect(xc-1,yc-1,2,2);
                g.drawOval(xc-5,yc-5,10,10);
            }
            if (k==bpNo){   //基準地点表示
                g.setColor(Color.BLACK);
                g.drawLine(xc-5,yc,xc+5,yc);
                g.drawLine(xc,yc-5,xc,yc+5);
            }
        }
        // A click must have happened (sc[0]>0) and its longitude must lie within the map bounds
        // widened by ddeg before the cross and coordinates are drawn.
        if (sc[0]>0){
            if (tc > td0 && tc < td5){  //範囲チェック
              double[] spm0 = {tc,fc};
              sp = convAtoS1(tc,fc);
              g.setColor(Color.GRAY);
              g.drawLine(sp[0]-3,sp[1],sp[0]+3,sp[1]);  //クリック地点表示
              g.drawLine(sp[0],sp[1]-3,sp[0],sp[1]+3);
              drawCLL(g, spm0);
            }
        }
    }
    /**
     * Scatter plot of Val (x) against Val2 (y) for all stations; each axis runs from one below to
     * one above the integer parts of its range, with one grid line per unit.
     */
    public void paintC1G(Graphics g){ //2変数表示
        int xmin0,xmax0,ymin0,ymax0,k,xc,yc;
        // Example: vmin 3.2 and vmax 5.8 give an x axis of 2..6, so each unit spans (w1−2dx)/4
        // pixels.
        xmin0 = (int)vmin-1;  xmax0 = (int)vmax+1;
        ymin0 = (int)vmin2-1;  ymax0 = (int)vmax2+1;
        int sIndx = cbPos.getSelectedIndex();
        int dIndx = cbDisp.getSelectedIndex();
        // After a click in this mode, the pick becomes the station whose plotted point lies
        // nearest the click pixel sc; starting at w1²+h1² keeps the first comparison from being
        // skipped.
        if (ixPD>=0){
          int dxh, dxh0 = w1*w1+h1*h1;
          for (k=0; k<NP; k++){
            // The same pixel formula as the drawing loop below, so the nearest-point search
            // matches what is drawn.
            xc = dx+(int)((w1-2*dx)*(Val[k]-xmin0)/(xmax0-xmin0) + 0.5);
            yc = y0-(int)((h1-2*dy)*(Val2[k]-ymin0)/(ymax0-ymin0) + 0.5);
            dxh = (xc-sc[0])*(xc-sc[0]) + (yc-sc[1])*(yc-sc[1]);
            if (dxh<dxh0){ dxh0 = dxh;  ixPD = k;}
          }
        }
        for (int i = xmin0; i<=xmax0; i++){  //x 軸目盛りとラインデクス
            xc = dx+(w1-2*dx)*(i-xmin0)/(xmax0-xmin0);
            g.setColor(new Color(0xcccccc));  //GRAY;
            g.drawLine(xc,y0,xc,dy);
            g.setColor(Color.BLACK);
            g.drawString(""+i,xc-5,h1-dy/2);
        }
        for (int i = ymin0; i<=ymax0; i++){  //y軸目盛りとラインデクス
            yc = y0-(h1-2*dy)*(i-ymin0)/(ymax0-ymin0);
            g.setColor(new Color(0xcccccc));  //GRAY;
            g.drawLine(x0,yc,w1-dx,yc);
            g.setColor(Color.BLACK);
            g.drawString(""+i,dx/2,yc+5);
        }
        for (k=0; k<NP; k++){
          xc = dx+(int)((w1-2*dx)*(Val[k]-xmin0)/(xmax0-xmin0) + 0.5);
          yc = y0-(int)((h1-2*dy)*(Val2[k]-ymin0)/(ymax0-ymin0) + 0.5);
          g.setColor(Color.BLUE);  g.fillRect(xc-1,yc-1,2,2);
          if (k==sIndx){  //選択地点表示
            g.setColor(Color.RED);  g.fillRect(xc-1,yc-1,2,2);
            g.drawOval(xc-5,yc-5,10,10);
            g.drawString((String)cbPos.getItemAt(sIndx),w1*2/3,dy*2/3-3);
          }
          if (k==ixPD){  //選択地点表示
            g.setColor(Color.BLACK);  g.fillRect(xc-1,yc-1,2,2);
            g.drawOval(xc-5,yc-5,10,10);
            g.drawString((String)cbPos.getItemAt(ixPD),w1*2/3,dy-3);
          }
          if (k==bpNo){
            g.setColor(Color.BLACK);
            g.drawLine(xc-5,yc,xc+5,yc);
            g.drawLine(xc,yc-5,xc,yc+5);
          }
        }

        g.setColor(Color.BLACK);  //全図外枠
        g.drawRect(dx,dy,w1-2*dx,h1-2*dy);

        // label 表示
        if (dIndx<=7){ //日照時間が第1変数
          // Offsets 4 and 5 map modes 5–7 to the name and colour of their radiation variable (5 →
          // all-sky and cc[0]); modes 8–9 use offsets 6 and 7 to reach direct and diffuse.
          g.setColor(cc[3]);
          g.drawString("日照時間 (h/日)", w1/2, h1-dy/6);
          String varStr = (String)cbDisp.getItemAt(dIndx-4);
          g.setColor(cc[dIndx-5]);
          g.drawString(varStr + " (MJ/m2/日)", dx/5, dy*2/3);
        }else if (dIndx<=9){ //全天日射量が第1変数
          g.setColor(cc[0]);
          g.drawString("全天日射量 (MJ/m2/日)", w1/2, h1-dy/6);
          String varStr = (String)cbDisp.getItemAt(dIndx-6);
          g.setColor(cc[dIndx-7]);
          g.drawString(varStr + " (MJ/m2/日)", dx/5, dy*2/3);
        }else{  //直達日射量が第1変数
          g.setColor(cc[1]);
          g.drawString("直達日射量 (MJ/m2/日)", w1/2, h1-dy/6);
          String varStr = (String)cbDisp.getItemAt(3);
          g.setColor(cc[2]);
          g.drawString(varStr + " (MJ/m2/日)", dx/5, dy*2/3);
        }
    }
    //-----------------------------------------------
    //c2m  絵を描く
    //-----------------------------------------------
    public void paintC2(Graphics g){
        // Both MJ/m2/day and hours/day share a 0–25 vertical scale; there is a light line per unit
        // and a darker labelled line every five, with no label at 25.
        for (int i = 0; i<=25; i++){  //y 軸目盛り
            int ya = y0-(h2-2*dy)*i/25;
            g.setColor(new Color(0xcccccc));  //GRAY;
            g.drawLine(x0,ya,w2-dx,ya);
            if ((i%5)==0){
                g.setColor(Color.GRAY);
                g.drawLine(x0,ya,w2-dx,ya);
                g.setColor(Color.BLACK);
                if (i<25){  //Label 表示
                  g.drawString(""+i,dx/2,ya+5);  //左
                  g.drawString(""+i,w2-dx+5,ya+5);  //右
                }
            }
        }
        for (int i = 0; i<=12; i++){  //x 軸目盛り
            // The plot has thirteen equal slots, and months 1–12 sit at slots 1–12 so the first
            // point is not on the axis.
            int xa = dx+(w2-2*dx)*(i+1)/13;
            g.setColor(new Color(0xcccccc));  //GRAY;
            g.drawLine(xa,y0,xa,dy);
            g.setColor(Color.BLACK);
            if (i<12) g.drawString(""+(i+1),xa-5,h2-dy/2);
        }
        g.setColor(Color.BLACK);  //外枠（x 軸と左右 y 軸）
        g.drawLine(dx,y0,w2-dx,y0);  //x 軸
        g.drawLine(dx,dy,dx,y0);  //左 y 軸
        g.drawString("月",w2-dx,h2-dy/2);
        g.drawLine(w2-dx,dy,w2-dx,y0);  //右 y 軸
        // The dashed legend sample is shown only while a reference exists.
        if (bpNo>=0) drawLineD(g,1,w2*4/5,dy/6,w2*9/10,dy/6);  //基準地点（濃薄）
        g.setColor(cc[0]);
        g.drawString("日射量 (MJ/m2/日)",dx/5,dy-5);
        g.setColor(cc[3]);
        g.drawString("日照時間 (h/日)",w2-2*dx-dx/2,dy-5);
        g.setColor(Color.BLUE);
        String selStr = (String)cbPos.getSelectedItem();
        // Shows the part of the entry after the first space, dropping the station number prefix.
        g.drawString(selStr.substring(selStr.indexOf(" ")+1), dx, dy/3);
        // Decimal degrees are shown as degrees and minutes: 34.39 gives 34° and 0.39×60 = 23.4′.
        g.drawString("緯度："+(int)lat+"°"+df1.format((lat-(int)lat)*60)+"′",w2*2/5,dy/3);
        g.drawString("経度："+(int)lon+"°"+df1.format((lon-(int)lon)*60)+"′",w2*2/5,dy*2/3);
        g.drawString("標高："+df1.format(hei)+"m",w2*2/5,dy);
        // The reference is drawn first and dashed, so the current station's solid lines lie on
        // top.
        if (bpNo>=0) paintC2sub(g,1,aa0,dd0,rr0,tt0);  //基準地点（濃薄）
        paintC2sub(g,0,aa,dd,rr,tt);  // 通常
    }

    // [2] 3-4 右-中の枠
    //月別グラフを描く, mode:点線有無, aa:全天日射量
    public void paintC2sub(Graphics g, int mode, double[] aa, double[] dd,
                               double[] rr, double[] tt){
        // The parameters aa..tt shadow the fields, so this code draws either the current station
        // or the reference snapshot. Each checked series plots months 0–11 on the 0–25 scale; xb
        // and yb carry the previous point so consecutive months are joined, and i>0 skips a line
        // into January.
        int xa,ya,xb=0,yb=0;
        if (chkA.isSelected()){  //全天日射量
          g.setColor(cc[0]);
          for (int i = 0; i<12; i++){
              xa = dx+(w2-2*dx)*(i+1)/13;
              ya = y0-(int)Math.round((h2-2*dy)*aa[i]/25.);
              g.drawOval(xa-2,ya-2,4,4);
              if (i>0) drawLineD(g,mode,xb,yb,xa,ya);  //点線描画
              xb = xa;  yb = ya;
          }
        }
        if (chkD.isSelected()){  //直達日射量
          g.setColor(cc[1]);
          for (int i = 0; i<12; i++){
              xa = dx+(w2-2*dx)*(i+1)/13;
              ya = y0-(int)Math.round((h2-2*dy)*dd[i]/25.);
              g.drawOval(xa-2,ya-2,4,4);
              if (i>0) drawLineD(g,mode,xb,yb,xa,ya);
              xb = xa;  yb = ya;
          }
        }
        if (chkR.isSelected()){  //散乱日射量
          g.setColor(cc[2]);
          for (int i = 0; i<12; i++){
              xa = dx+(w2-2*dx)*(i+1)/13;
              ya = y0-(int)Math.round((h2-2*dy)*rr[i]/25.);
              g.drawOval(xa-2,ya-2,4,4);
              if (i>0) drawLineD(g,mode,xb,yb,xa,ya);
              xb = xa;  yb = ya;
          }
        }
        if (chkT.isSelected()){  //日照時間
          g.setColor(cc[3]);
          for (int i = 0; i<12; i++){
              xa = dx+(w2-2*dx)*(i+1)/13;
              ya = y0-(int)Math.round((h2-2*dy)*tt[i]/25.);
              g.drawOval(xa-2,ya-2,4,4);
              if (i>0) drawLineD(g,mode,xb,yb,xa,ya);
              xb = xa;  yb = ya;
          }
        }
    }

    //-----------------------------------------------
    // data/kishouD.dat: 1行1地点, 先頭項目の後に
    //  全天日射量(12), 直達日射量(12), 日照時間(12) をカンマ区切りで並べる
    //-----------------------------------------------

    //kishouD.datのix番目の地点データを読み込む
    public void readData(int ix){  // from aa[] etc.
        String lineString = "";
        readDataOpen();
        for (int m=0; m<=ix; m++){
            lineString = readDataRead();
        }
        readDataClose();
        readDataSet(lineString);
        lat = Lat[ix];  //位置の経緯度と標高の設定
        lon = Lon[ix];
        hei = Hei[ix];
    }

    public void readDataOpen(){
        // Standalone mode reads a path relative to the working directory, and applet mode fetches
        // from the applet's code base; errors are only printed.
        try{
            if (appletMode==0){
                File fec = new File("data/kishouD.dat");
                FileReader fr = new FileReader(fec);
                br = new BufferedReader(fr);
            }else{
                URL ur = new URL(getCodeBase(),"data/kishouD.dat");
                InputStreamReader istr = new InputStreamReader(ur.openStream());
                br = new BufferedReader(istr);
            }
        }catch(Exception e){e.printStackTrace();}
    }
    public String readDataRead(){  // from aa[] etc.
        String lineString = "";
        try{
            // readLine returns null at end of stream.
            lineString = br.readLine();
        }catch(Exception e){e.printStackTrace();}
        return lineString;
    }
    public void readDataClose(){  // from aa[] etc.
        try{ br.close();
        }catch(Exception e){e.printStackTrace();}
    }
    public void readDataSet(String lineString){
        int ix1,ix2;
        double[] comp = new double[36]; //全天日射量、直達日射量、日照時間, 各12(1月-12月)
            // The first field is skipped, because parsing starts after the first comma; each of
            // the 36 values runs up to the next comma, or to the end of the line for the last one.
            ix2 = lineString.indexOf(",");
            for (int j=0; j<36; j++){
                ix1 = ix2;  ix2 = lineString.indexOf(",", ix1+1);
                String str0;
                if (ix2>0) str0 = lineString.substring(ix1+1, ix2);
                else str0 = lineString.substring(ix1+1);
                comp[j] = Double.parseDouble(str0);   //comp[0]～にセット
            }
            for (int i=0; i<12; i++){
                aa[i] = comp[i];  // = 全天日射量
                dd[i] = comp[i+12];  // = 直達日射量 (MJ/m2/日)
                // Diffuse radiation is not read from the file; it is all-sky minus direct.
                rr[i] = aa[i]-dd[i];  //散乱日射量
                tt[i] = comp[i+24];  // = 日照時間 (h/日)
            }
            // The yearly mean is weighted by days per month: January counts 31/365 and February
            // 28/365.
            aa[12] = dd[12] = rr[12] = tt[12] = 0;  //平均値
            for (int i=0; i<12; i++){
              aa[12] += aa[i]*MD[i]/365.;
              dd[12] += dd[i]*MD[i]/365.;
              rr[12] += rr[i]*MD[i]/365.;
              tt[12] += tt[i]*MD[i]/365.;
            }
    }

    //========== Functions ==========
    public void setBF1(JLabel lab, Color col){  //cc[i] は RED, GREEN, BLUE など.
        // Every table cell gets the same grey frame, so only the text colour distinguishes the
        // series.
        lab.setBorder(BorderFactory.createLineBorder(Color.GRAY,1));
        lab.setForeground(col);
    }
    public void setBF2(JLabel lab){  //枠を緑にする
        lab.setBorder(BorderFactory.createLineBorder(Color.GREEN,1));
    }
    public void setPos(){
        // Reads kishouP.dat once at startup, adding one cbPos entry per line and storing each
        // station's coordinates.
        int deg = 0, min = 0;
        int ibz = -1;
        String lineStr;
        try{
            BufferedReader br;
            if (appletMode==0){
                File fec = new File("data/kishouP.dat");
                FileReader fr = new FileReader(fec);
                br = new BufferedReader(fr);
            }else{
                URL ur = new URL(getCodeBase(),"data/kishouP.dat");
                InputStreamReader istr = new InputStreamReader(ur.openStream());
                br = new BufferedReader(istr);
            }
            for (int n=0; n<NP; n++){
                // ibz moves to the next prefecture when station number n+1 equals that
                // prefecture's start; n=0 matches iken[0]=1, so ibz starts at 0.
                if (ibz<iken.length-1 && n+1==iken[ibz+1]) ibz++;  //所属する県の切り替え
                lineStr = br.readLine();
                // Field order: an unused first field, then name, latitude degrees, latitude
                // minutes, longitude degrees, longitude minutes and height.
                int idx = lineStr.indexOf(",");
                int idx1 = lineStr.indexOf(",", idx+1);
                String str1 = lineStr.substring(idx+1, idx1).trim();
                // Entry number n+1 matches the 1-based station numbers used in the range tooltip.
                cbPos.addItem((n+1) + ":  " + ken[ibz] + "/ " + str1);  //n+1とpositionを一致
                int idx2 = lineStr.indexOf(",", idx1+1);
                idx = lineStr.indexOf(",", idx2+1);
                deg = Integer.parseInt(lineStr.substring(idx1+1, idx2).trim());
                min = Integer.parseInt(lineStr.substring(idx2+1, idx).trim());
                // Minutes are divided by 600, so the field holds tenths of a minute: 34 and 235
                // give 34 + 23.5/60 ≈ 34.392°.
                lat = deg+min/600.;  //phi in degree
                Lat[n] = lat;
                idx1 = idx;
                idx2 = lineStr.indexOf(",", idx1+1);
                idx = lineStr.indexOf(",", idx2+1);
                deg = Integer.parseInt(lineStr.substring(idx1+1, idx2).trim());
                min = Integer.parseInt(lineStr.substring(idx2+1, idx).trim());
                lon = deg+min/600.;  //tau in degree
                Lon[n] = lon;
                // The height field holds tenths of a metre, which paintC2 shows in metres.
                hei = Integer.parseInt(lineStr.substring(idx+1).trim())/10.;
                Hei[n] = hei;
            }
            br.close();
        }catch(Exception e){e.printStackTrace();}
    }
    //変数radで与えられる角度をdegree, min, secに変換してstr3[0]〜[2]の3成分に収めて返す
    public String[] convAng(double rad){ //rad ... ラジアン単位
        int[] ii = new int[3];
        String[] str3 = new String[3];
        // Works on the magnitude; the sign is added back to the degree part only.
        double zz = Math.abs(rad)*180/Math.PI;
        // Example: 35.5° gives 35, 30, 0. Seconds are rounded, so 59.6 seconds becomes 60 and
        // carries into minutes, and 60 minutes carries into degrees.
        ii[0] = (int)zz;  ii[1] = (int)((zz-ii[0])*60);  ii[2] = (int)(Math.round(((zz-ii[0])*60 - ii[1])*60));
        if (ii[2]==60){ ii[1]++; ii[2]=0;}
        if (ii[1]==60){ ii[0]++; ii[1]=0;}
        for (int i=0; i<3; i++) str3[i] = ii[i]+"";  //String に変換
        // A negative angle that rounds to 0°0′0″ shows no minus sign.
        if (ii[0]+ii[1]+ii[2]>0 && rad<0) str3[0] = "-"+str3[0];
        return str3;
    }

    // 画像 mapping 用
    // 地図画像の四隅のスクリーン座標から経緯度を線形補間で対応させる (mapN=1以外)
    public int[] convAtoS1(double tau, double phi){ // 経度, 緯度 (ラジアン単位) --> スクリーン座標 (画像)
        int[] sp = new int[2];
        // Corner pixel positions are given for the source image and scaled to the current panel
        // size; without an image setInit takes the panel size for pgw and pgh.
        int x1 = m1x*w/pgw,  y1 = m1y*h/pgh;
        int x2 = m2x*w/pgw,  x3 = m3x*w/pgw,  y3 = m3y*h/pgh,  x4 = m4x*w/pgw;
        // The latitude fraction rp sets y linearly from the bottom edge y1 to the top edge y3. x
        // interpolates, with longitude fraction rt, between the left edge (x1 to x4) and the right
        // edge (x2 to x3) at that height. Example at image size: 37.5°N and 137.5°E give rp = rt =
        // 0.5, y = 469−441×0.5 → 248, edges 52.5 and 402.5, and x → 227. With mapN 1 the point
        // stays 0,0.
        if (mapN!=1){
          double rp = (phi*180/Math.PI-lat1)/(lat2-lat1), rt = (tau*180/Math.PI-lon1)/(lon2-lon1);
          sp[1] = (int)(y1-(y1-y3)*rp);
          sp[0] = (int)((x1 + (x4-x1)*rp) + ((x2+(x3-x2)*rp)-(x1 + (x4-x1)*rp))*rt);
        }
        return sp;
    }

    // スクリーン座標 --> 経緯度 (convAtoS1の逆変換)
    public double[] convS1toA(int [] sp){ // [0]:経度, [1]:緯度 (ラジアン単位)
        double[] gp = new double[2];
        // Before setInit runs, pgw and pgh are 0, so the result is 0,0 instead of a division by
        // zero.
        if (pgw*pgh==0) return gp;
        int x1 = m1x*w/pgw,  y1 = m1y*h/pgh;
        int x2 = m2x*w/pgw,  x3 = m3x*w/pgw,  y3 = m3y*h/pgh,  x4 = m4x*w/pgw;
        if (mapN!=1){
          // Reverses convAtoS1: latitude comes from y alone, then the left and right edges at that
          // height give the longitude fraction.
          gp[1] = (lat1 + (lat2-lat1)*(sp[1]-y1)*1./(y3-y1))*Math.PI/180;
          double rp = (sp[1]-y1)*1./(y3-y1), rx = x1 + (x4-x1)*rp;
          double rt = (sp[0]-rx)/((x2+(x3-x2)*rp)-rx);
          gp[0] = (lon1 + (lon2-lon1)*rt)*Math.PI/180;
        }
        return gp;
    }

    //マウス位置の経緯度を表示（qCLL==null なら表示欄を消去のみ）
    public void drawCLL(Graphics g, double[] qCLL){
         // Paints over the bottom-right strip in the panel background so the previous text
         // disappears without a repaint.
         g.setColor(pC1m.getBackground());
         g.fillRect(w/2,h-15,w/2-2,13);  //表示欄を消去
         if (qCLL!=null){
          g.setColor(Color.BLUE);
          // θ is longitude (qCLL[0]) and φ is latitude, each shown as degrees, minutes and
          // seconds.
          String[] str3 = convAng(qCLL[0]);
          g.drawString("θ="+str3[0]+"°"+str3[1]+"'"+str3[2]+"\"",w/2,h-3);
          str3 = convAng(qCLL[1]);
          g.drawString("φ="+str3[0]+"°"+str3[1]+"'"+str3[2]+"\"",w*3/4,h-3);
        }
    }

    public void mouseP(MouseEvent e, int ix){ //位置(緯度経度)表示ラベルを改める
        int[] inp = new int[2];
        inp[0] = e.getX();  inp[1] = e.getY();
        double[] gp = convS1toA(inp);  // 経緯度
        // Move events only update the coordinate text, drawn straight onto the panel; in scatter
        // mode pixels are not map coordinates, so nothing is drawn.
        if (ix==0){  //mouseMoved
          if (cbDisp.getSelectedIndex()>4) return;
          Graphics g = pC1m.getGraphics();
          // Coordinates show inside a 2-pixel inset; outside it the strip is cleared.
          if (inp[0]>1 && inp[0]<w-2 && inp[1]>1 && inp[1]<h-2) drawCLL(g,gp);
          else drawCLL(g,null);
          g.dispose();
        }else{  //mousePressed
          // The click's longitude and latitude are kept in radians for paintC1's cross.
          tc = gp[0]; fc = gp[1]; //result
          gp[0] = gp[0]*180/Math.PI; gp[1] = gp[1]*180/Math.PI;
          double dst, dst0 = 1e4;
          int np = 0;
          // Finds the nearest station by squared difference in degrees, starting from 1e4.
          for (int i=0; i<NP; i++){
            dst = (Lon[i]-gp[0])*(Lon[i]-gp[0]) + (Lat[i]-gp[1])*(Lat[i]-gp[1]);
            if (dst<dst0){ dst0 = dst; np = i;}
          }
          // In map modes this selection fires the item listener, which reloads data; in scatter
          // mode ixPD only has to be 0 or more, since paintC1G re-picks from the click pixel.
          if (cbDisp.getSelectedIndex()<=4) cbPos.setSelectedIndex(np);
          else ixPD = np;
          for (int k=0; k<2; k++) sc[k] = inp[k];
          repaint();
        }
    }

    public void setInit(){
        // Set first, so the image is tried only once even when reading fails.
        startFlag = 1;
        pgw = w; pgh = h;  //画像が読めない時は画面の大きさ
        try{
            if (appletMode == 1)
                imgJ = ImageIO.read(new URL(getDocumentBase(),"img/map_japan1a.gif"));
            else
                imgJ = ImageIO.read(new File("../../img/map_japan1a.gif"));
            img = imgJ;
            // pgw and pgh take the image's pixel size, the frame for the corner constants; if
            // reading throws, they keep the panel size.
            pgw = img.getWidth(this); pgh = img.getHeight(this);
        }catch(IOException e){e.printStackTrace();}
    }
}
