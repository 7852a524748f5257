// Stand-in for the browser that hosts the applet: does the browser's part of
// <applet code="SunShine"><param name="param0" value="..."></applet>, with the code base
// target/classes/ and the document base the project root.
// Run from the project root: java -cp target/classes stubs/AppletPage.java [param0]
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;
import javax.swing.JFrame;

public class AppletPage {
    @SuppressWarnings("removal")
    public static void main(String[] a) throws Exception {
        String param0 = (a.length>0) ? a[0] : null;
        URL code = new File("target/classes/").toURI().toURL();
        URL doc = new File(".").getCanonicalFile().toURI().toURL();
        SunShine applet = new SunShine();
        applet.setStub(new AppletStub(){
            public boolean isActive(){ return true;}
            public URL getDocumentBase(){ return doc;}
            public URL getCodeBase(){ return code;}
            public String getParameter(String name){ return name.equals("param0") ? param0 : null;}
            // A browser would supply a real AppletContext; this stub returns null instead.
            public AppletContext getAppletContext(){ return null;}
            public void appletResize(int width, int height){}
        });
        JFrame f = new JFrame("SunShine");
        f.getContentPane().add(applet);
        f.setSize(750,560);
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        applet.init();
        applet.start();
        f.setVisible(true);
    }
}
