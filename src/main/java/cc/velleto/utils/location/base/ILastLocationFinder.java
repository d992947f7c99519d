package cc.velleto.utils.location.base;

import android.location.Location;
import android.location.LocationListener;

/**
 * 
 *         Interface to find last know location
 * 
 */
public interface ILastLocationFinder {

    /**
     * Implementations come from PlatformSpecificImplementationFactory, chosen by platform level.
     */
    public Location getLastBestLocation(int minDistance, long minTime);


	/**
	 * Cancel searching of location
	 */
	public void cancel();

    public abstract void setChangedLocationListener(LocationListener l);
}
