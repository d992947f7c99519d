/*
 * Holds decoded bitmaps in three stores: a resource table keyed by drawable id and filled once in
 * the constructor, a chat table keyed by the hash of an image URL with a per-entry reference
 * count, and a byte-bounded LRU cache for thread images, also keyed by URL hash. One instance,
 * created lazily by getInstance, owns all three, so the first Context passed in decides how every
 * resource is decoded and which context the ImageLoader gets. Resource lookups through get(int)
 * raise the entry's ref count. Chat entries come in through putInChat and leave through deref,
 * remove or clear. Because keys are String.hashCode values, two URLs with equal hashes share one
 * slot.
 */
package cc.velleto.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.util.SparseArray;

import cc.velleto.R;
import cc.velleto.VelletoApplication;
import cc.velleto.contracts.Constants;
import cc.velleto.contracts.UIConstants;
import cc.velleto.lazylist.ImageLoader;
import cc.velleto.models.CacheEntry;

/**
 * Global bitmap cache that saves near all resource bitmaps used in the UI. Also used for thread fetching
 */
public class GlobalBitmapCache {
    /**
     * Null until the first getInstance call, then reused for the life of the process.
     */
    private static GlobalBitmapCache instance;
    /**
     * Chat bitmaps keyed by image_url.hashCode(); most methods that touch it lock on this instance
     * first.
     */
    private SparseArray<CacheEntry> map = new SparseArray<CacheEntry>();
    private SparseArray<CacheEntry> thread_map = new SparseArray<CacheEntry>();
    /**
     * Drawable bitmaps keyed by resource id, written by putResource and read by get(int) without
     * locking.
     */
    private SparseArray<CacheEntry> resource_map = new SparseArray<CacheEntry>();
    /**
     * Thread images keyed by URL hash; put and get lock on this object itself, and sizeOf makes
     * its capacity a byte count.
     */
    private LruCache<Integer, Bitmap> lru_cache;
    
    /**
     * Built from the constructor's Context and shared by everyone who holds the singleton.
     */
    public ImageLoader imageLoader;
    
    /**
     * Thirty seconds in milliseconds: 1000 * 30 = 30000.
     */
    private static final long CACHE_ENTRY_INACTIVE_TIME = 1000 * 30;
    
    /**
     * Decodes every drawable the UI later reads through get(int), scales it and stores it before
     * the LRU cache is built. All of this runs on the calling thread, so the first getInstance
     * call bears the whole decoding cost.
     */
    private GlobalBitmapCache(final Context context) {
    	imageLoader = new ImageLoader(context);
        Resources res = context.getResources();
        
        Bitmap b = BitmapFactory.decodeResource(res, R.drawable.avatar_anonymous);
        // Avatar images are forced to an avatar_size square whatever the source aspect ratio; the
        // final true requests filtered scaling.
        Bitmap b2 = Bitmap.createScaledBitmap(b, UIConstants.avatar_size, UIConstants.avatar_size, true);
        
        Bitmap b3 = BitmapFactory.decodeResource(res, R.drawable.no_image_default);
        // The placeholder image uses the preview size instead of the avatar size.
        Bitmap b4 = Bitmap.createScaledBitmap(b3, UIConstants.image_preview_size, UIConstants.image_preview_size, true);
        
        Bitmap b5 = BitmapFactory.decodeResource(res, R.drawable.room_facetoface_avatar);
        Bitmap b6 = Bitmap.createScaledBitmap(b5, UIConstants.avatar_size, UIConstants.avatar_size, true);
        
        Bitmap b7 = BitmapFactory.decodeResource(res, R.drawable.default_avatar);
        Bitmap b8 = Bitmap.createScaledBitmap(b7, UIConstants.avatar_size, UIConstants.avatar_size, true);
        
        Bitmap b9 = BitmapFactory.decodeResource(res, R.drawable.avatar_room);
        Bitmap b10 = Bitmap.createScaledBitmap(b9, UIConstants.avatar_size, UIConstants.avatar_size, true);
        
        // Only the scaled copy of each decoded pair is stored.
        putResource(R.drawable.default_avatar, b8);
        putResource(R.drawable.avatar_room, b10);
        putResource(R.drawable.avatar_anonymous, b2);
        putResource(R.drawable.no_image_default, b4);
        putResource(R.drawable.room_facetoface_avatar, b6);
        
        // Stored at decoded size, without the coefficient applied to most other entries.
        putResource(R.drawable.anonymous_no_border, BitmapFactory.decodeResource(res, R.drawable.anonymous_no_border));
        
        // scale multiplies both sides by UIConstants.coefficient, so a 40x20 drawable with a
        // coefficient of 1.5 is stored as 60x30.
        putResource(R.drawable.tr_bubble_white_left, scale(res, R.drawable.tr_bubble_white_left));
        putResource(R.drawable.tr_bubble_white_right, scale(res, R.drawable.tr_bubble_white_right));
        
        Bitmap counter_bitmap = BitmapFactory.decodeResource(res, R.drawable.counter);
        // Gives the same result as scale(res, R.drawable.counter), written out inline.
        Bitmap scaled_counter = Bitmap.createScaledBitmap(counter_bitmap, (int)((float)counter_bitmap.getWidth()*UIConstants.coefficient), (int)((float)counter_bitmap.getHeight()*UIConstants.coefficient), true);
        putResource(R.drawable.counter, scaled_counter);
        
        putResource(R.drawable.arrow_pull, scale(res, R.drawable.arrow_pull));
        
        // icons for rooms
        putResource(R.drawable.button_chat_icon, scale(res, R.drawable.button_chat_icon));
        putResource(R.drawable.button_exit_icon, scale(res, R.drawable.button_exit_icon));
        putResource(R.drawable.button_buy_icon, scale(res, R.drawable.button_buy_icon));
        putResource(R.drawable.button_settings_icon, scale(res, R.drawable.button_settings_icon));

        putResource(R.drawable.loading_icon, scale(res, R.drawable.loading_icon));
        
        putResource(R.drawable.no_internet, scale(res, R.drawable.no_internet));
        
        putResource(R.drawable.zaglushka_nointernet, scale(res, R.drawable.zaglushka_nointernet));
        putResource(R.drawable.zaglushka_download, scale(res, R.drawable.zaglushka_download));
        putResource(R.drawable.zaglushka_invite, scale(res, R.drawable.zaglushka_invite));
        
        putResource(R.drawable.zaglushka_ban, scale(res, R.drawable.zaglushka_ban));
        putResource(R.drawable.zaglushka_friends, scale(res, R.drawable.zaglushka_friends));
        putResource(R.drawable.zaglushka_notification, scale(res, R.drawable.zaglushka_notification)); 
        
        putResource(R.drawable.sadness, scale(res, R.drawable.sadness));
        putResource(R.drawable.sadness_big, scale(res, R.drawable.sadness_big));
        
        putResource(R.drawable.my_room, scale(res, R.drawable.my_room));
        
        putResource(R.drawable.locate, scale(res, R.drawable.locate));
        
        putResource(R.drawable.arrow_dark_small, scale(res, R.drawable.arrow_dark_small));

        putResource(R.drawable.but_room_chat, scale(res, R.drawable.but_room_chat));
        
        putResource(R.drawable.button_info_icon, scale(res, R.drawable.button_info_icon));
        
    	putResource(R.drawable.avatar_velleto_feedback, scale(res, R.drawable.avatar_velleto_feedback));
        
        // notification icons are kept unscaled
        putResource(R.drawable.notific_message, BitmapFactory.decodeResource(res, R.drawable.notific_message));
        putResource(R.drawable.notific_room, BitmapFactory.decodeResource(res, R.drawable.notific_room));
        putResource(R.drawable.notific_time, BitmapFactory.decodeResource(res, R.drawable.notific_time));
        putResource(R.drawable.notific_user, BitmapFactory.decodeResource(res, R.drawable.notific_user));
        
        Bitmap notification_counter_bitmap = BitmapFactory.decodeResource(res, R.drawable.notification_counter);
        // Both notification counters are stored at decoded size, like the icons above.
        putResource(R.drawable.notification_counter, notification_counter_bitmap);
        
        Bitmap notification_zero_counter_bitmap = BitmapFactory.decodeResource(res, R.drawable.notification_counter_zero);
        putResource(R.drawable.notification_counter_zero, notification_zero_counter_bitmap);
        
        Bitmap b11 = BitmapFactory.decodeResource(res, R.drawable.avatar_instagram_room);
        Bitmap b12 = Bitmap.createScaledBitmap(b11, UIConstants.avatar_size, UIConstants.avatar_size, true);
        putResource(R.drawable.avatar_instagram_room, b12);
        
        putResource(R.drawable.avatar_foursquare, scale(res, R.drawable.avatar_foursquare));
        
        Bitmap b13 = BitmapFactory.decodeResource(res, R.drawable.yolkiroom_icon);
        // A third of avatar_size per side, using integer division: an avatar_size of 100 gives
        // 33x33.
        Bitmap b14 = Bitmap.createScaledBitmap(b13, UIConstants.avatar_size / 3, UIConstants.avatar_size / 3, true);
        putResource(R.drawable.yolkiroom_icon, b14);

        putResource(R.drawable.avatar_comments_room, scale(res, R.drawable.avatar_comments_room));
        
        /**
         * Velleto Bar
         */
        putResource(R.drawable.red_icon_thread, scale(res, R.drawable.red_icon_thread));
        putResource(R.drawable.gray_icon_thread, scale(res, R.drawable.gray_icon_thread));
        putResource(R.drawable.yellow_icon_like, scale(res, R.drawable.yellow_icon_like));
        putResource(R.drawable.gray_icon_like, scale(res, R.drawable.gray_icon_like));
        putResource(R.drawable.gray_icon_lock, scale(res, R.drawable.gray_icon_lock));
        putResource(R.drawable.instagram_icon, scale(res, R.drawable.instagram_icon));
        putResource(R.drawable.brending_icon, scale(res, R.drawable.brending_icon));
        
        /**
         * Social Fragment
         */
        putResource(R.drawable.icon_locate, scale(res, R.drawable.icon_locate));
        putResource(R.drawable.default_avatar_social, scale(res, R.drawable.default_avatar_social));
        
        // checkboxes
        putResource(R.drawable.checkbox, scale(res, R.drawable.checkbox));
        putResource(R.drawable.checkbox_checked, scale(res, R.drawable.checkbox_checked));
        putResource(R.drawable.checkbox_pressed, scale(res, R.drawable.checkbox_pressed));
                
        putResource(R.drawable.reload_avatar, scale(res, R.drawable.reload_avatar));
        
        // Built last. Its budget VelletoApplication.CACHE_SIZE is compared against the summed
        // sizeOf values, which makes it a byte count.
        lru_cache = new LruCache<Integer, Bitmap>(VelletoApplication.CACHE_SIZE) {
        	@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
        	protected int sizeOf(Integer key, Bitmap value) {
        		// When Constants.SUPPORTS_HONEYCOMB_MR2 is set it uses getByteCount; otherwise it
        		// multiplies bytes per row by rows. For a 100x100 ARGB_8888 bitmap both give 400 *
        		// 100 = 40000.
        		return Constants.SUPPORTS_HONEYCOMB_MR2 ? value.getByteCount() : value.getRowBytes() * value.getHeight();
        	}
        	
        	@Override
        	protected void entryRemoved(boolean evicted, Integer key, Bitmap oldValue, Bitmap newValue) {
        		// Only delegates to the base class, so evicted or replaced bitmaps leave the cache
        		// without being recycled.
        		super.entryRemoved(evicted, key, oldValue, newValue);
        	}
        };
    }
    
    /**
     * The first call builds the cache from its Context; later calls ignore their argument. The
     * null check and the assignment are not synchronized.
     */
    public static GlobalBitmapCache getInstance(Context context) {
        if (instance == null) instance = new GlobalBitmapCache(context);
        return instance;
    }

    /**
     * Remove all trash from the cache
     */
    public void clear() {
        // Recycles each chat bitmap and then empties the map; resource_map and lru_cache are left
        // as they are.
        synchronized (this) {
            if (map != null) {
                int size = map.size();
                for (int i=0; i<size; i++) {
                    CacheEntry ce = map.get(map.keyAt(i));
                    if (ce != null && ce.bmp != null) {
                        ce.bmp.recycle();
                    }
                }
                map.clear();
                // Asks the VM to collect after the recycles; the VM may ignore the request.
                System.gc();
            }
        }
    }
    
    /**
     * Add new bitmap to resources
     * 
     * @param resource
     * @param bmp
     */
    public void putResource(int resource, Bitmap bmp) {
        // Overwrites any entry already stored under the same id with a new CacheEntry around the
        // bitmap.
        resource_map.put(resource, new CacheEntry(bmp));
    }
    
    /**
     * Add new thread to lru cache
     * 
     * @param image_url
     * @param bitmap
     */
    public void put(String image_url, Bitmap bitmap) {
        // Locks the LruCache instance rather than this, so thread-image calls do not wait on
        // chat-table work. A second put with the same URL hash replaces the earlier bitmap.
        synchronized (lru_cache) {
            lru_cache.put(image_url.hashCode(), bitmap);
        }
    }
    
    /**
     * Add new bitmap to cache
     * 
     * @param image_url
     * @param bmp
     */
    public void putInChat(String image_url, Bitmap bmp) {
        synchronized (this) {
            Integer ii = image_url.hashCode();
            // When the key exists, the incoming bitmap is recycled at once, so callers must not
            // draw bmp after this call.
            if (map.indexOfKey(ii) >= 0) {
                // collision with existing item
                if (bmp != null)
                    bmp.recycle();
            } else {
                CacheEntry ce = new CacheEntry(bmp);
                // A null bitmap still gets an entry, flagged broken, which also makes later
                // putInChat calls for that key recycle their bitmap until the entry is removed.
                if (bmp == null) {
                    ce.broken = true;
                }
                map.put(Integer.valueOf(image_url.hashCode()), ce);
            }
        }
    }
    
    /**
     * Decrease ref counter. If ref counter = 0 remove bitmap
     * 
     * @param image_url
     */
    public void deref(String image_url) {
        // URLs with no entry are ignored. The entry is taken out of the map without recycling its
        // bitmap, and only the step down to exactly zero removes it.
        synchronized (this) {
            Integer ii = image_url.hashCode();
            CacheEntry ce = map.get(ii);
            if (ce != null) {
                ce.refs--;
                if (ce.refs == 0) {
                    map.remove(ii);
                }
            }
        }
    }
    
    /**
     * Recycle bitmaps of the elements in _map_
     */
    public void resetRefs() {
        // Recycles each chat bitmap but keeps the entries and their counts in map, so ce.bmp
        // afterwards refers to a recycled bitmap.
        synchronized (this) {
            int size = map.size(); 
            for (int i=0; i<size; i++) {
                if (map.indexOfKey(map.keyAt(i)) >= 0) {
                    CacheEntry ce = map.get(map.keyAt(i));
                    if (ce.bmp != null) {
                        ce.bmp.recycle();
                    }
                }
            }
        }
    }    
    
    /**
     * Remove resource from cache
     * 
     * @param image_url
     */
    public void remove(String image_url) {
        // Removes the entry without recycling its bitmap.
        synchronized (this) {
            Integer ii = image_url.hashCode();
            map.remove(ii);
        }
    }

    /**
     * Decrease ref counter. If ref counter = 0 remove bitmap
     * 
     * @param resource
     */
    public void deref(int resource) {
        synchronized (this) {
            // Works like deref(String), but the id itself is the key into the chat map.
            Integer ii = resource;
            CacheEntry ce = map.get(ii);
            if (ce != null) {
                ce.refs--;
                if (ce.refs == 0) {
                    map.remove(ii);
                }
            }
        }
    }

    /**
     * Get bitmap from cache
     * 
     * @param image_url
     */
    public Bitmap get(String image_url) {
        // A hit moves the entry to most recently used; a miss returns null.
        Integer ii = image_url.hashCode();
        
        synchronized (lru_cache) {
            return lru_cache.get(ii);
        }
    }

    /**
     * Get bitmap from cache
     * 
     * @param resource
     */
    public Bitmap get(int resource) {
        // Every hit increments the entry's refs; an unknown id returns null.
        Bitmap bmp = null;
        Integer ii = resource;
        CacheEntry ce = resource_map.get(ii);
        if (ce != null) {
            ce.refs++;
            bmp = ce.bmp;
        }
        return bmp;
    }
    
    /**
     * Delete cache entry
     * @param resource
     */
    public void remove(int resource) {
        // Recycles the bitmap held in resource_map and nulls it, so later get(int) calls for this
        // id return null while the entry itself stays.
        Integer ii = resource;
        CacheEntry ce = resource_map.get(ii);
        if (ce != null) {
            if (ce.bmp != null) {
                ce.bmp.recycle();
            }
            ce.bmp = null;
            map.remove(ii);            
        }
    }

    
    /**
     * Scales both sides by UIConstants.coefficient and truncates to int: a 25x25 drawable with
     * coefficient 1.5 becomes 37x37.
     */
    public static Bitmap scale(Resources res, int resource_id) {
    	Bitmap bmp = BitmapFactory.decodeResource(res, resource_id);
    	return Bitmap.createScaledBitmap(bmp, (int)((float)bmp.getWidth()*UIConstants.coefficient), (int)((float)bmp.getHeight()*UIConstants.coefficient), true);
    }
    
    /**
     * Prepare custom borders for chat bubbles, based on arrow position
     * for the standart (top-left-oriented) bubble background.
     * 
     * @param ctx
     */
    public void init(Context ctx) {
        // Stores the inner margins of both bubble drawables in UIConstants; those fields keep
        // their prior values until this is called.
        UIConstants.tr_left_inner_margin = GlobalUtils.prepareBubbleArrow(ctx, R.drawable.tr_bubble_white_left, -1);
        UIConstants.tr_right_inner_margin = GlobalUtils.prepareBubbleArrow(ctx, R.drawable.tr_bubble_white_right, -1);
    }
}
