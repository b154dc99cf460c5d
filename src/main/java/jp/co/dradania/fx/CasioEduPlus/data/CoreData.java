/*
 * Holds selection state shared across screens in the default SharedPreferences, behind the single
 * instance from getInstance: the chosen QR action, QR id and URL, calculator serial, selected
 * class, menu, shared QR id and an action-sheet flag. Each setter commits at once, and passing
 * null removes the key so the getter returns null again. Enums are stored by ordinal, and the
 * selected class is spread over several keys guarded by a "ClassItem" flag. Only the mode field
 * lives in memory; HttpPostTask compares it with Const.DUMMY_MODE to choose between the network
 * and DummyApi.
 */
package jp.co.dradania.fx.CasioEduPlus.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import jp.co.dradania.fx.CasioEduPlus.classroom.ClassItem;
import jp.co.dradania.fx.CasioEduPlus.common.Const;

public class CoreData {
    /**
     * Not persisted, so it returns to the value of Const.DUMMY_MODE whenever the process restarts
     * and the singleton is rebuilt.
     */
    private int mode = Integer.parseInt(Const.DUMMY_MODE);

    /**
     * Static and reassigned on every getInstance call, so instance methods read through the
     * preferences of the latest context passed; every context of the app resolves to the same
     * default file.
     */
    private static SharedPreferences sp;
    private static CoreData instance = null;


    private CoreData(){}


    /**
     * Clears the selected class, QR selection, menu and BACK_FLAG in one commit and sets the
     * ClassItem flag to false so getSELECTED_CLASS returns null; SHARED_QR_ID and ON_ACTION_SHEET
     * are left as they are.
     */
    public void clearCoreData()
    {
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean("ClassItem", false);
        e.remove("ClassItem_class_number");
        e.remove("ClassItem_name");
        e.remove("ClassItem_description");
        e.remove("ClassItem_date_updated");
        e.remove("ClassItem_position");
        e.remove("ClassItem_isEnabled");
        e.remove("ClassItem_groupDate");

        e.remove("QR_ACTION");
        e.remove("SELECTED_QR_ID");
        e.remove("SELECTED_QR_URL");
        e.remove("SELECTED_CALCULATOR_SERIAL_NO");

        e.remove("BACK_FLAG");
        e.remove("SELECT_MENU");
        e.commit();
    }



    /**
     * Stored by ordinal, so constant order is part of the saved format: CLASS_QR_READ is saved as
     * 2, and reordering or inserting constants changes what saved values mean.
     */
    public enum QR_ACTION_PATTERN
    {
        MENU_TO_QR,
        QR_TO_CLASS,
        CLASS_QR_READ,
    }

    public QR_ACTION_PATTERN getQR_ACTION()
    {
        int key = sp.getInt("QR_ACTION", -1);
        QR_ACTION_PATTERN[] valArray = QR_ACTION_PATTERN.values();
        // -1 stands for an absent key and maps to null; any other number indexes values()
        // directly.
        if( key == -1 ) {
            return null;
        } else {
            return valArray[sp.getInt("QR_ACTION", -1)];
        }
    }
    public void setQR_ACTION(QR_ACTION_PATTERN val)
    {
        if( val == null ) {
            sp.edit().remove("QR_ACTION").commit();
        } else {
            sp.edit().putInt("QR_ACTION", val.ordinal()).commit();
        }
    }


    public String getSELECTED_QR_ID()
    {
        return sp.getString("SELECTED_QR_ID", null);
    }
    public void setSELECTED_QR_ID(String val)
    {
        if( val == null ) {
            sp.edit().remove("SELECTED_QR_ID").commit();
        } else {
            sp.edit().putString("SELECTED_QR_ID", val).commit();
        }
    }


    public String getSELECTED_QR_URL()
    {
        return sp.getString("SELECTED_QR_URL", null);
    }
    public void setSELECTED_QR_URL(String val)
    {
        if( val == null ) {
            sp.edit().remove("SELECTED_QR_URL").commit();
        } else {
            sp.edit().putString("SELECTED_QR_URL", val).commit();
        }
    }


    public String getSELECTED_CALCULATOR_SERIAL_NO()
    {
        return sp.getString("SELECTED_CALCULATOR_SERIAL_NO", null);
    }
    public void setSELECTED_CALCULATOR_SERIAL_NO(String val)
    {
        if( val == null ) {
            sp.edit().remove("SELECTED_CALCULATOR_SERIAL_NO").commit();
        } else {
            sp.edit().putString("SELECTED_CALCULATOR_SERIAL_NO", val).commit();
        }
    }


    /**
     * The boolean "ClassItem" key decides whether a class is stored at all; a missing field key
     * reads as null, or -1 for position.
     */
    public ClassItem getSELECTED_CLASS()
    {
        boolean isClassItem = sp.getBoolean("ClassItem", false);
        if( isClassItem ) {
            ClassItem item = new ClassItem();
            item.setRoom_number(sp.getString("ClassItem_class_number", null));
            item.setName(sp.getString("ClassItem_name", null));
            item.setDescription(sp.getString("ClassItem_description", null));
            item.setDate_updated(sp.getString("ClassItem_date_updated", null));
            item.setPosition(sp.getInt("ClassItem_position", -1));
            item.setGroupDate(sp.getString("ClassItem_groupDate", null));
            item.setIsEnabled(sp.getString("ClassItem_isEnabled", null));
            return item;
        } else {
            return null;
        }
    }
    public void setSELECTED_CLASS(ClassItem val)
    {
        if( val == null ) {

            // Sets the flag to false as well as removing each field, the same key set
            // clearCoreData resets.
            SharedPreferences.Editor e = sp.edit();
            e.putBoolean("ClassItem", false);
            e.remove("ClassItem_class_number");
            e.remove("ClassItem_name");
            e.remove("ClassItem_description");
            e.remove("ClassItem_date_updated");
            e.remove("ClassItem_position");
            e.remove("ClassItem_isEnabled");
            e.remove("ClassItem_groupDate");
            e.commit();

        } else {

            SharedPreferences.Editor e = sp.edit();
            // The flag and all fields go through one editor and one commit, so they are written
            // together; a null string from the item is stored by putString as a removal and reads
            // back as null.
            e.putBoolean("ClassItem", true);
            e.putString("ClassItem_class_number", val.getRoom_number());
            e.putString("ClassItem_name", val.getName());
            e.putString("ClassItem_description", val.getDescription());
            e.putString("ClassItem_date_updated", val.getDate_updated());
            e.putInt("ClassItem_position", val.getPosition());
            e.putString("ClassItem_isEnabled", val.getIsEnabled());
            e.putString("ClassItem_groupDate", val.getGroupDate());
            e.commit();

        }
    }



    /**
     * Saved by ordinal like QR_ACTION_PATTERN: QR is 0, CLASS is 1, HISTORY is 2.
     */
    public enum SELECT_MENU_PATTERN
    {
        QR,
        CLASS,
        HISTORY,
    }

    public SELECT_MENU_PATTERN getSELECT_MENU()
    {
        int key = sp.getInt("SELECT_MENU", -1);
        SELECT_MENU_PATTERN[] valArray = SELECT_MENU_PATTERN.values();
        if( key == -1 ) {
            return null;
        } else {
            return valArray[sp.getInt("SELECT_MENU", -1)];
        }
    }
    public void setSELECT_MENU(SELECT_MENU_PATTERN val)
    {
        if( val == null ) {
            sp.edit().remove("SELECT_MENU").commit();
        } else {
            sp.edit().putInt("SELECT_MENU", val.ordinal()).commit();
        }
    }




    public String getSHARED_QR_ID()
    {
        return sp.getString("SHARED_QR_ID", null);
    }
    public void setSHARED_QR_ID(String val)
    {
        if( val == null ) {
            sp.edit().remove("SHARED_QR_ID").commit();
        } else {
            sp.edit().putString("SHARED_QR_ID", val).commit();
        }
    }


    /**
     * Reads false until set; unlike the other setters, false is written as a value rather than
     * removing the key.
     */
    public boolean isON_ACTION_SHEET()
    {
        return sp.getBoolean("ON_ACTION_SHEET", false);
    }

    public void setON_ACTION_SHEET(boolean flag)
    {
        sp.edit().putBoolean("ON_ACTION_SHEET", flag).commit();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Refreshes the static preferences on each call before the double-checked creation; the second
     * null check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static CoreData getInstance(Context context){

        sp = PreferenceManager.getDefaultSharedPreferences(context);

        if (instance == null) {
            synchronized (CoreData.class) {
                if (instance == null) {
                    instance = new CoreData();
                }
            }
        }
        return instance;
    }
}
