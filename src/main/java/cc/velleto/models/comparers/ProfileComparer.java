/*
 * Orders items by comparing, lexicographically, the _id strings of the Profiles they wrap; an item
 * whose data is not a Profile throws ClassCastException.
 */
package cc.velleto.models.comparers;

import cc.velleto.models.Profile;
import cc.velleto.models.ui.Item;

import java.util.Comparator;

public class ProfileComparer implements Comparator<Item>
{
    @Override
    public int compare(Item lhs, Item rhs) 
    {
        String id_1 = ((Profile)lhs.getData())._id;
        String id_2 = ((Profile)rhs.getData())._id;

        return id_1.compareTo(id_2);
    }    
}
