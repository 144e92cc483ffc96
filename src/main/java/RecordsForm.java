/*
 * Canvas listing ten ranked scores read from a record store in a scrollable window, with one soft
 * key that asks whether to clear them and one that returns to the main menu. loadRecords fills the
 * ten labels in descending order and sets empty slots to zero. Clearing is asynchronous: the left
 * soft key pauses a worker thread and shows a confirmation alert, and notifyAlert stores the reply
 * in answerAlert. Once the worker is resumed, it reads that reply and, on 1, deletes the store and
 * rewrites the labels. The worker shares pause, answerAlert and runner with the methods called on
 * the UI thread, and it stops looping once runner is null.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class RecordsForm extends Canvas implements Alertable, GameScreen, Runnable {
    
    //--------------------------------------------------------------------------
    // Class attributes
    //--------------------------------------------------------------------------    
    private SpaceShooter midlet;

    /**
     * Ten fixed slots, one per rank; after loadRecords every slot holds a label.
     */
    private String[] items=new String[10];

    private Font font, fontSmall;
    /**
     * firstItem..lastItem is the inclusive window drawn; numItems is the number of rows that fit
     * and also bounds scrolling.
     */
    private int firstItem, lastItem, numItems, widthCanvas, heightCanvas, viewY, commandY;
                
    private Image logoImage=null;
    private BackManager backManager;
    
    // used when asking user about resetting
    private int answerAlert; 

    /**
     * While true, the worker blocks in wait(); guarded by this object's monitor.
     */
    private boolean pause;
    /**
     * The worker keeps looping while this field is non-null, so setting it to null is how the
     * screen stops it.
     */
    private Thread runner;
            
    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------    
    public RecordsForm(SpaceShooter midlet) {
        this.midlet=midlet;
        setFullScreenMode(true);
        font=Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        fontSmall=Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        logoImage=midlet.getResourceManager().getLogoImage();
        pause=false;
        // -1 means there is no reply to handle yet.
        answerAlert=-1;

        backManager=midlet.getResourceManager().getBackManager(
                                                getWidth(), getHeight());

        initLayout(getWidth(), getHeight());
        loadRecords();

        // This thread waits until the user answers the alert about resetting
        // and resets the records if the answer was positive
        runner=new Thread(this);
        // The thread starts unpaused, so it checks answerAlert once a second from construction on.
        runner.start();
    }

    //--------------------------------------------------------------------------
    // Layout related methods
    //--------------------------------------------------------------------------        
    protected void sizeChanged(int w, int h) {
        backManager.setSize(w, h);
        initLayout(w, h);
    }
    
    private void initLayout(int w, int h) {
        widthCanvas=w;
        heightCanvas=h;

        if (logoImage!= null)
            viewY=logoImage.getHeight();
        else
            viewY=heightCanvas*2/10;

        commandY=heightCanvas-font.getHeight();
        setTopMenu();
    }
    
    private void setTopMenu() {
        firstItem=0;        
        // Rows that fit between viewY and commandY, minus one, because paint starts a line below
        // viewY; for example, (300-100)/20-1 = 9.
        numItems=(commandY-viewY)/font.getHeight()-1;
        // With 9 rows lastItem is 8, so slot 9 is reached by scrolling; with 12 rows all ten slots
        // show.
        lastItem=numItems>items.length? items.length-1: numItems-1;
    }
    
    //--------------------------------------------------------------------------
    // Records management methods
    //--------------------------------------------------------------------------    

    /**
     * Loads records from record store, if no records, initialize all to "0"
     */
    private void loadRecords() {

        int i=0;
        RecordStore rs=null;
        
        try {
            rs=RecordStore.openRecordStore( SpaceShooter.recordsName, true );
            // RComparator puts higher scores first, so slot 0 gets the best score.
            RecordEnumeration re=rs.enumerateRecords(null, new RComparator(), false);

            // Stops at ten even if the store holds more records; i keeps the count read so far,
            // also when an exception ends the loop.
            for (i=0; re.hasNextElement() && i<items.length; i++) {
                // Ranks below 10 get a leading space, so " 1.- " lines up with "10.- ".
                String pre=(i+1)<10 ? " "+(i+1): ""+(i+1);
                pre+=".- ";
                // The decoded score goes through Util.fillSpaces with width 5.
                items[i]=pre+Util.fillSpaces(Util.byte2Int(re.nextRecord()),5);
            }                

            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("RecordsForm - error reading records file: "+ e);
            if (rs!=null)
                try {
                    rs.closeRecordStore();
                } catch (Exception ex) {
                    System.out.println("RecordsForm - error closing records file: "+ ex);
                }
        }

        // Fills every slot not read from the store, so a missing or unreadable store shows ten
        // zero scores.
        for (; i<items.length; i++) {
            String pre=(i+1)<10 ? " "+(i+1): ""+(i+1);
            pre+=".- ";
            items[i]=pre+"    "+0;
        }
    }
    
    /**
     * Resets the records (deletes record store file)
     */    
    private void resetRecords() {
        
        try {
            // Only the store is removed; the next openRecordStore with create=true makes a new
            // empty one.
            RecordStore.deleteRecordStore(SpaceShooter.recordsName);
        } catch (Exception e) {
            System.out.println("RecordsForm - error deleting records file: "+ e);
        }
        
        for (int i=0; i<items.length; i++) {
            String pre=(i+1)<10 ? " "+(i+1): ""+(i+1);
            pre+=".-      "+0;
            items[i]=pre;
        }
        // Runs on the worker thread; repaint only queues a paint for the UI thread.
        repaint();
    }
    
    //--------------------------------------------------------------------------
    // Drawing methods
    //--------------------------------------------------------------------------        
    public void paint(Graphics g) {
        
        backManager.pinta(g);
        
        if (logoImage!=null)
            g.drawImage(logoImage, widthCanvas/2, viewY/2, g.HCENTER|g.VCENTER);

        int y=viewY;
        
        // Draw items        
        g.setFont(font);

        for (int i=firstItem; i<=lastItem; i++) {
            y+=font.getHeight();
            g.setColor(0xFFFFFF);
            // Each rank line is centred horizontally, one font height below the previous one.
            g.drawString(items[i], widthCanvas/2, y, g.TOP|g.HCENTER);
        }

        g.setFont(fontSmall);        
        g.setColor(0x0000FF);
        g.fillRect(0, commandY, widthCanvas, heightCanvas-commandY);
        g.setColor(0xFFFFFF);
        g.drawString("Reset Records", widthCanvas/16, commandY, g.TOP|g.LEFT);
        g.drawString("Main Menu", widthCanvas*15/16, commandY, g.TOP|g.RIGHT);        
    }
    
    //--------------------------------------------------------------------------
    // Action methods
    //--------------------------------------------------------------------------    
    protected void keyPressed(int keyCode) { 
        
        // Pausing first keeps the worker from acting on answerAlert until requestResume runs,
        // through start() or stop().
        if (keyCode==-6 || getKeyName(keyCode).equalsIgnoreCase("soft1")) {
            requestPause();
            midlet.showConfirmationAlert(this, "Delete records?");
        } else if (keyCode==-7 || getKeyName(keyCode).equalsIgnoreCase("soft2")) {
            // Setting runner to null ends the worker's loop after its current sleep.
            runner=null;
            midlet.mainMenu();
        }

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
                break;                
        }        
        repaint();
    }
    
    private void scrollDown() {
        // Scrolls only while rows remain below the window: with 10 items and numItems 6, firstItem
        // can reach 4, showing slots 4 to 9. When numItems is 10 or more, the test fails and the
        // list does not move.
        if (firstItem<items.length-numItems) {
            firstItem++;
            // Keeps lastItem at or below the final index.
            lastItem=lastItem+1==items.length?lastItem:lastItem+1;
        }
    }

    private void scrollUp() {
        // Moves the whole window up one row while it is not already at the top.
        if (firstItem>0) {
            firstItem--;
            lastItem--;
        }
    }
        
    //--------------------------------------------------------------------------
    // Methods implementing the interface Alertable
    //--------------------------------------------------------------------------        
    public void notifyAlert(int answer) { 
        // Stores the alert's reply for the worker; only 1 leads to a reset, and other values stay
        // stored without effect.
        answerAlert=answer;
    }
    
    //--------------------------------------------------------------------------
    //Related to pausing and resuming the thread
    //--------------------------------------------------------------------------        
    private synchronized void requestPause() {
        pause=true;
    }
    
    private synchronized void requestResume() {
        pause=false;
        // Wakes the worker blocked in wait() so it rechecks pause.
        notify();
    }
    
    public void run() {

        while (runner!=null) {
           
            synchronized (this) {
                // A loop rather than an if, so a wake-up while pause is still true blocks again.
                while (pause) {
                    try {
                        /* The thread waits until the user replies to the 
                         * alert about resetting records
                         */
                        wait();
                    } catch (Exception e) {
                    }
                }

            } // synchronized
            
            if (answerAlert!=-1) {
                if (answerAlert==1) {
                    // Cleared before the reset, so one reply resets only once.
                    answerAlert=-1;
                    resetRecords();
                }
            }

            try {
                /* sleep 1 second so the thread isn't constantly checking the flag
                 * from the synchronized block
                 */
                Thread.sleep(1000);
            } catch (Exception e) {
            }

        } // while
    } // run
    
    //--------------------------------------------------------------------------
    // Implementation of GameScreen 
    //--------------------------------------------------------------------------
    public void pause() {
        // The worker blocks at its next pass through the synchronized block.
        requestPause();
    }

    public void start() throws Exception {
        // Unblocks the worker so it can act on a stored reply.
        requestResume();
    }

    public void stop() {
        runner=null;
        // Wakes a worker waiting for the alert's answer, so it can end.
        requestResume();
    }

    public Displayable getDisplayable() {
        return this;
    }

}
