package cc.velleto.utils.xml;

import android.util.Xml;

import cc.velleto.models.Profile;
import cc.velleto.proto.models.Profile.UserProfile.Sex;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the reply of VK's friends.get.xml: one user element per friend, with uid, first_name,
 * last_name, sex (1 female, 2 male, 0 unknown) and photo_medium_rec.
 */
public class VkFriendsXmlParse {

    public static List<Profile> getFriends(InputStream stream) throws IOException {
        ArrayList<Profile> friends = new ArrayList<Profile>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            Profile friend = null;
            String first_name = "", last_name = "";
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if (tag.equals("user")) {
                        friend = new Profile();
                        first_name = last_name = "";
                    } else if (friend != null && tag.equals("uid")) {
                        friend._id = parser.nextText();
                    } else if (friend != null && tag.equals("first_name")) {
                        first_name = parser.nextText();
                    } else if (friend != null && tag.equals("last_name")) {
                        last_name = parser.nextText();
                    } else if (friend != null && tag.equals("sex")) {
                        Sex sex = Sex.valueOf(Integer.parseInt(parser.nextText().trim()));
                        friend.sex = sex == null ? Sex.SEX_UNDEFINED : sex;
                    } else if (friend != null && tag.equals("photo_medium_rec")) {
                        friend._avatar = parser.nextText();
                    }
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals("user") && friend != null) {
                    friend._username = (first_name + " " + last_name).trim();
                    friends.add(friend);
                    friend = null;
                }
            }
        } catch (XmlPullParserException e) {
            throw new IOException(e.getMessage());
        } catch (NumberFormatException e) {
            throw new IOException(e.getMessage());
        }
        return friends;
    }
}
