package cc.velleto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cc.velleto.AppTestRunner;
import cc.velleto.models.Room;

import com.google.protobuf.ByteString;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class GlobalUtilsTest {

	/** Ids travel as text in parcels, extras and the database, and come back as the same bytes. */
	@Test
	public void byteStringsRoundTripExactly() {
		byte[] every = new byte[256];
		for (int i = 0; i < every.length; i++) every[i] = (byte) i;
		Room room = new Room();
		room.setUid(ByteString.copyFrom(every));
		room.setS3_resource_uid(ByteString.EMPTY);
		Parcel parcel = Parcel.obtain();
		room.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Room back = Room.CREATOR.createFromParcel(parcel);
		assertEquals(room.getUid(), back.getUid());
		assertSame(ByteString.EMPTY, back.getS3_resource_uid());
		assertNull(GlobalUtils.stringToByteString(null));
	}

	/** Counts take the Russian form their last digits ask for. */
	@Test
	public void countsTakeTheirPluralForm() {
		Context c = RuntimeEnvironment.getApplication();
		String days = "";
		for (int n : new int[]{1, 3, 11, 12, 21, 25, 104}) days += GlobalUtils.getDaysText(c, n) + " ";
		assertEquals("день дня дней дней день дней дня ", days);
		assertEquals("22 новых уведомления", GlobalUtils.getNotifcationBarText(c, 22));
		assertEquals("меньше 3 часов", GlobalUtils.getMessageTimeText(c, System.currentTimeMillis() + 150 * 60 * 1000));
	}
}
