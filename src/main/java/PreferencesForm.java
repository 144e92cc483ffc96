/*
 * Full-screen canvas that lets the user toggle two on/off settings, sound playback and vibration,
 * and saves them to a record store when leaving. The constructor reads the stored flags through
 * loadPreferences and then sizes the layout. paint turns the current flags into Yes/No text on
 * every pass. keyPressed moves the highlighted row and flips the flag under it; on the right soft
 * key it writes both flags with storePreferences before returning to the main menu. firstItem,
 * lastItem and currItem form a scrolling window over the rows that the layout, scroll and paint
 * methods all share.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class PreferencesForm extends Canvas implements GameScreen {
    
    //--------------------------------------------------------------------------
    //Constants
    //--------------------------------------------------------------------------

    public static final int NUM_PREFS=2;
    //--------------------------------------------------------------------------
    // Class attributes
    //--------------------------------------------------------------------------    
    private SpaceShooter midlet;
    
    // Strings shown to user
    private String[] prefNames={"Play Sounds: ", "Vibrate: "};
    /**
     * Value texts shown beside each name, rebuilt by paint from the flags; the index matches
     * prefNames and the tag byte stored for that setting.
     */
    private String[] items=new String[NUM_PREFS];

    // Preferences read and updated by user
    private boolean playSounds, vibrate;

    private Font font, fontSmall;
    
    /**
     * firstItem..lastItem is the inclusive range of rows drawn and currItem the highlighted row;
     * viewY is the top of the list area below the logo, and commandY is the top of the soft-key
     * bar.
     */
    private int firstItem, currItem, lastItem, widthCanvas, heightCanvas, 
                viewY, commandY;
                
    private Image logoImage=null;
    private BackManager backManager;

    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------
    public PreferencesForm(SpaceShooter midlet) {
        this.midlet=midlet;
        setFullScreenMode(true);
        for (int i=0; i<items.length; i++)
            items[i]=new String();
        
        // Runs before the first paint so the flags hold the stored values; on any read error both
        // flags become true.
        loadPreferences();

        font=Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        fontSmall=Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

        logoImage=midlet.getResourceManager().getLogoImage();

        backManager=midlet.getResourceManager().getBackManager(
                getWidth(), getHeight());

        initLayout(getWidth(), getHeight());        
    }
    
    //--------------------------------------------------------------------------
    // Layout 
    //--------------------------------------------------------------------------    
    protected void sizeChanged(int w, int h) {
        backManager.setSize(w, h);
        initLayout(w, h);
    }
    
    private void initLayout(int w, int h) {
        widthCanvas=w;
        heightCanvas=h;

        // Without a logo the list starts at 20% of the height, so a 320 px tall screen gives viewY
        // 64.
        if (logoImage!= null)
            viewY=logoImage.getHeight();
        else
            viewY=heightCanvas*2/10;

        // The soft-key bar takes one medium-font line at the bottom.
        commandY=heightCanvas-font.getHeight();
        // Every layout change resets the window and the selection to the first row.
        setTopMenu();
    }
    
    // Shows the menu from the first item, which becomes the selected one
    private void setTopMenu() {
        firstItem=0;        
        currItem=0;
        // Counts the rows that fit between viewY and commandY, minus one, because paint starts the
        // first row a line below viewY; commandY 300, viewY 100 and a 20 px font give 200/20-1 =
        // 9.
        int maxItems=(commandY-viewY)/font.getHeight()-1;
        // With room for 9 rows and 2 items, lastItem is 1; with room for 1 row it is 0, so only
        // the first row shows; with room for 0 it is -1, and paint draws no rows.
        lastItem=maxItems>items.length? items.length-1: maxItems-1;
    }

    // Shows the menu ending at the last item, which becomes the selected one
    private void setBottomMenu() {
        lastItem=items.length-1;
        currItem=lastItem;
        int maxItems=(commandY-viewY)/font.getHeight()-1;
        // Places the window so it ends at the last item; with 2 items and room for 1 row,
        // firstItem becomes lastItem-maxItems+1 = 1-1+1 = 1.
        firstItem=maxItems>items.length? 0: lastItem-maxItems+1;
    }
    
    //--------------------------------------------------------------------------
    // Records management 
    //--------------------------------------------------------------------------    
    
    /**
     * Loads preferences from record store
     */
    private void loadPreferences() {
        RecordStore rs=null;
        boolean error=false;
        try {
            // create=true makes an empty store when none exists; on an empty store nextRecord
            // throws, which lands in the catch and sets the defaults.
            rs=RecordStore.openRecordStore(SpaceShooter.preferencesName, true );
            // With no comparator the record order is unspecified, so each record's first byte says
            // which setting it holds.
            RecordEnumeration re=rs.enumerateRecords(null, null, false);
            
            // Reads exactly NUM_PREFS records; if fewer exist, the exception resets both flags to
            // true, even one that was already read.
            for (int i=0; i<NUM_PREFS; i++) {
                byte[] data = re.nextRecord();
                // Record layout: byte 0 is the tag (0 sounds, 1 vibrate), and byte 1 is 1 for on,
                // anything else for off.
                if (data[0]==0)
                    playSounds=data[1]==1;
                else if (data[0]==1)
                    vibrate=data[1]==1;
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            playSounds=true;
            vibrate=true;
            error=true;
            System.out.println("PreferencesForm - error reading " 
                    + "preferences file: "+ e);
        }
        
        // Closes the store when the try failed after opening it; on a normal pass it was already
        // closed above.
        if (error && rs!=null)
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
                System.out.println("PreferencesForm - error closing "
                        + "preferences file: "+ e);
            }            
    }
    
    /**
     * Stores preferences in record store
     */
    private void storePreferences() {
        
        try {
            // Deleting first means that, when the delete succeeds, the store holds only the two
            // records written below; on the first save there is no store to delete, and that
            // exception is only logged.
            RecordStore.deleteRecordStore(SpaceShooter.preferencesName);
        } catch (Exception e) {
            System.out.println("PreferencesForm - error while deleting preferences file: "+ e);
        }
        
        RecordStore rs=null;
        try {
            rs=RecordStore.openRecordStore(SpaceShooter.preferencesName, true);
            
            // Same two-byte layout loadPreferences reads: the tag, then 1 or 0.
            byte[] bytesPlay=new byte[2];
            bytesPlay[0]=0;
            bytesPlay[1]=(byte) (playSounds?1:0);
            rs.addRecord(bytesPlay, 0, bytesPlay.length);
            
            byte[] bytesVibrate=new byte[2];
            bytesVibrate[0]=1;
            bytesVibrate[1]=(byte) (vibrate?1:0);
            rs.addRecord(bytesVibrate, 0, bytesVibrate.length);

            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("PreferencesForm - error writing preferences file: "
                    + e);
            if (rs!=null)
                try {
                    rs.closeRecordStore();
                } catch (Exception ex) {
                    System.out.println("PreferencesForm - error closing "
                            + "preferences file: "+ ex);
                }
        }
    }
    
    //--------------------------------------------------------------------------
    // Painting 
    //--------------------------------------------------------------------------    
    public void paint(Graphics g) {
        
        // The background is drawn first so the logo, rows and bar paint over it.
        backManager.pinta(g);
        
        // The logo is centred in the band above viewY.
        if (logoImage!=null)
            g.drawImage(logoImage, widthCanvas/2, viewY/2, g.HCENTER|g.VCENTER);

        int y=viewY;

        // Draw items        
        g.setFont(font);

        // Each row first moves down one font height, so row k of the window has its top at
        // viewY+(k+1)*height.
        for (int i=firstItem; i<=lastItem; i++) {
            y+=font.getHeight();
            g.setColor(0xFFFFFF);
            g.drawString(prefNames[i], widthCanvas/4, y, g.TOP|g.HCENTER);
            
            // The value text comes from the flags on each paint, so a toggle shows after the
            // repaint that keyPressed requests.
            if (i==0)
                items[0]=playSounds? "Yes": "No";
            else if (i==1)
                items[1]=vibrate? "Yes": "No";
            
            // Draw curr selected item with different color
            if (i==currItem) {
                g.setColor(0x0000FF);
                int w=font.stringWidth(items[i]);
                // Centres the highlight on the value column at three quarters of the width; the
                // rounded box reaches 5 px past the text on each side.
                int x=widthCanvas*3/4-w/2;
                g.fillRoundRect(x-5, y, w+10, font.getHeight(), widthCanvas/50, heightCanvas/50);
                g.setColor(0x0);
            } else
                g.setColor(0xFFFFFF);
            
            g.drawString(items[i], widthCanvas*3/4, y, g.TOP|g.HCENTER);
        }
                
        g.setFont(fontSmall);        
        g.setColor(0x0000FF);
        // Fills the bar from commandY to the bottom edge, under the two soft-key labels.
        g.fillRect(0, commandY, widthCanvas, heightCanvas-commandY);
        g.setColor(0xFFFFFF);
        g.drawString("Select", widthCanvas/16, commandY, g.TOP|g.LEFT);
        g.drawString("Main Menu", widthCanvas*15/16, commandY, g.TOP|g.RIGHT);        
    }

    //--------------------------------------------------------------------------
    // Actions 
    //--------------------------------------------------------------------------    
    protected void keyPressed(int keyCode) { 

        // Left soft key toggles the selected preference, right soft key saves and leaves
        if (keyCode==-6 || getKeyName(keyCode).equalsIgnoreCase("soft1")) {
            // The left soft key (code -6, or a key the device names soft1) flips the flag of the
            // highlighted row, the same as FIRE below.
            if (currItem==0)
                playSounds=!playSounds;
            else if (currItem==1)
                vibrate=!vibrate;
        } else if (keyCode==-7 || getKeyName(keyCode).equalsIgnoreCase("soft2")) {
            // Flags changed on this screen are written to the store only on this path, before
            // leaving.
            storePreferences();
            midlet.mainMenu();
        } 
        
        // Game actions are checked for every key, including the soft keys handled above.
        switch (getGameAction(keyCode)) {
            case LEFT:
                break;                
            case UP:
                scrollUp();
                break;
            case RIGHT:
                break;
            case DOWN:
                scrollDown();
                break;
            case FIRE:
                
                if (currItem==0)
                    playSounds=!playSounds;
                else if (currItem==1)
                    vibrate=!vibrate;
        }        
        repaint();
    }
    
    private void scrollDown() {
        // Moves the selection down and shifts the window when it passes lastItem; from the last
        // row it wraps to the top. With a 1-row window over 2 items, currItem goes 0→1, and since
        // 1 > lastItem 0, firstItem and lastItem both become 1.
        if (currItem<items.length-1) {
            currItem++;
            if (currItem>lastItem) {
                firstItem++;
                // Keeps lastItem from going past the final index.
                lastItem=lastItem+1==items.length?lastItem:lastItem+1;
            }
        } else
            setTopMenu();
    }

    /**
     * Moves the selection up and shifts the window when it goes above firstItem; from row 0 it
     * wraps to the bottom with setBottomMenu.
     */
    private void scrollUp() {
        if (currItem>0) {
            currItem--;
            if (currItem<firstItem) {
                firstItem--;
                lastItem--;
            }
        } else
            setBottomMenu();
    }    
    
    //--------------------------------------------------------------------------
    // Implementation of GameScreen 
    //--------------------------------------------------------------------------
    public void pause() {
    }

    /**
     * These lifecycle hooks have no work, since this form runs no thread.
     */
    public void start() throws Exception {
    }

    public void stop() {
    }

    public Displayable getDisplayable() {
        return this;
    }    
}
