package com.android.actionbarcompat;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;

import de.brivavel.android.sensmark.R;

/**
 * An extension of {@link ActionBarHelper} that works on the options menu
 * handed over by the platform.
 */
public class ActionBarHelperHoneycomb extends ActionBarHelper {

    /**
     * Stays null until the platform calls onCreateOptionsMenu, after the first onResume.
     */
    private Menu mOptionsMenu;
    /** Item visibility asked for before the menu existed; applied once it arrives. */
    private final SparseBooleanArray mShownItems = new SparseBooleanArray();

    protected ActionBarHelperHoneycomb(Activity activity) {
        super(activity);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mOptionsMenu = menu;
        for (int i = 0; i < mShownItems.size(); i++)
            showActionBarItem(mShownItems.keyAt(i), mShownItems.valueAt(i));
        return super.onCreateOptionsMenu(menu);
    }
    
	protected Context getActionBarThemedContext() {
        return mActivity;
	}

	/**
	 * Swaps the fullscreen item's icon between pressed and normal; no-op if the menu or the item
	 * is absent.
	 */
	public void setActionFullscreenItemIcon(boolean isFullscreen) {
		if (mOptionsMenu != null) {
			MenuItem mi = mOptionsMenu.findItem(R.id.menu_fullscreen);
	        if (mi != null) {
	        	if (isFullscreen)
	        		mi.setIcon(mActivity.getResources().getDrawable(R.drawable.btn_zoom_page_press));
	        	else
	        		mi.setIcon(mActivity.getResources().getDrawable(R.drawable.btn_zoom_page_normal));
	        }	
		}        
	}
	
	/**
	 * Hidden items are also disabled, so they can't be triggered; unknown ids are ignored.
	 */
	public void showActionBarItem(int id, boolean show) {
		mShownItems.put(id, show);
		if (mOptionsMenu != null) {
			MenuItem mi = mOptionsMenu.findItem(id);
	        if (mi != null) {
	    		mi.setEnabled(show);
	        	mi.setVisible(show);
	        }	
		}		
	}
}
