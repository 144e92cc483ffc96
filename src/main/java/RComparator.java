/*
 * Orders score records from highest to lowest by decoding each with Util.byte2Int and returning
 * PRECEDES for the larger value.
 */
import javax.microedition.rms.RecordComparator;

public class RComparator implements RecordComparator {

    public int compare(byte[] rec1, byte[] rec2) {
        
        int r1=Util.byte2Int(rec1);
        int r2=Util.byte2Int(rec2);

        if (r1>r2)
            return RecordComparator.PRECEDES;
        else if (r1<r2)
            return RecordComparator.FOLLOWS;
        else
            return RecordComparator.EQUIVALENT;        
    }        
}
