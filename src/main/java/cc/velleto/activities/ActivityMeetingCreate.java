package cc.velleto.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoActivity;
import cc.velleto.adapters.MeetingDurationAdapter;
import cc.velleto.helper.ActivityReceiverListener;
import cc.velleto.manager.AmazonManager;
import cc.velleto.models.MessageAction;
import cc.velleto.models.Room;
import cc.velleto.models.S3Signature;
import cc.velleto.models.errors.base.AbstractError;
import cc.velleto.receivers.AmazonSignatureReceiver;
import cc.velleto.receivers.RoomCreateScreenReceiver;
import cc.velleto.service.RoomService;
import cc.velleto.ui.VelletoGeneralHeader;
import cc.velleto.ui.dialogs.CreatingDialog;
import cc.velleto.utils.ErrorFactory;
import cc.velleto.utils.GlobalBitmapCache;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.IOUtils;
import cc.velleto.utils.VelletoPreferences;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Locale;

/**
 * Class which is used for creating and editing a meeting: a {@link Room} with the meeting flag,
 * a start time, a duration and a place picked on {@link ActivityMap}. The flow is the one of
 * {@link ActivityRoomCreate}: the avatar is cropped, then uploaded with an Amazon signature.
 */
public class ActivityMeetingCreate extends VelletoActivity implements View.OnClickListener, ActivityReceiverListener {

	private VelletoGeneralHeader header;
	private EditText meetingName;
	private EditText meetingDescription;
	private EditText placeEdit;
	private TextView startTimeEdit;
	private TextView durationEdit;
	private TextView mapLabel;
	private ImageView meetingAvatar;
	private TextView loadImageLabel;

	private RoomCreateScreenReceiver receiver = new RoomCreateScreenReceiver(this);
	private AmazonSignatureReceiver amazon_receiver = new AmazonSignatureReceiver(this);
	private CreatingDialog progressDialog;

	/**
	 * Meeting being edited, passed in the starting intent.
	 * */
	private Room room;
	private boolean edit = false;
	private boolean is_avatar_changed = false;
	private String avatarPath;
	private String cameraPath;

	/**
	 * Start time and duration in ms; 0 while not chosen.
	 * */
	private long start_time = 0;
	private long duration = 2 * 3600000L;

	/**
	 * Place of the meeting in microdegrees (E6), as {@link ActivityMap} returns it.
	 * */
	private int latitude;
	private int longitude;

	private static final int[] DURATION_HOURS = {1, 2, 3, 4, 6, 12, 24};

	private final int CAMERA_PIC_REQUEST = 36869;
	private final int GALLERY_PIC_REQUEST = 36868;
	private final int CROP_PIC_REQUEST = 36870;
	private final int MAP_PLACE_REQUEST = 36871;

	public static Intent getIntent(final Context context) {
		return new Intent(context, ActivityMeetingCreate.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_create);
		progressDialog = new CreatingDialog(this);

		header = (VelletoGeneralHeader) findViewById(R.id.general_header);
		meetingName = (EditText) findViewById(R.id.name_edit);
		meetingDescription = (EditText) findViewById(R.id.description_edit);
		placeEdit = (EditText) findViewById(R.id.place_edit);
		startTimeEdit = (TextView) findViewById(R.id.start_time_edit);
		durationEdit = (TextView) findViewById(R.id.duration_edit);
		mapLabel = (TextView) findViewById(R.id.map_label);
		meetingAvatar = (ImageView) findViewById(R.id.avatar_image);
		loadImageLabel = (TextView) findViewById(R.id.load_image_label);
		meetingAvatar.setOnClickListener(this);
		findViewById(R.id.start_time_layout).setOnClickListener(this);
		findViewById(R.id.duration_layout).setOnClickListener(this);
		findViewById(R.id.map_choose_layout).setOnClickListener(this);
		header.setOnClickListener(this, 1);

		// The place defaults to where the user is (or the point chosen on the map workspace).
		Location loc = VelletoPreferences.getInstance(this).getLocation();
		latitude = (int) (loc.getLatitude() * 1E6);
		longitude = (int) (loc.getLongitude() * 1E6);

		// Edit mode is chosen only by the presence of this extra. Room times are in µs.
		if (getIntent().hasExtra("velleto.room")) {
			room = getIntent().getParcelableExtra("velleto.room");
			edit = true;
			progressDialog.setText(R.string.dialog_saving_title);
			header.setTitleText(room.getTitle());
			meetingName.setText(room.getTitle());
			meetingDescription.setText(room.getDescription());
			placeEdit.setText(room.getLocation());
			start_time = room.getStartTime() / 1000;
			duration = (room.getEndTime() - room.getStartTime()) / 1000;
			latitude = (int) (room.getLat() * 1E6);
			longitude = (int) (room.getLon() * 1E6);
			GlobalBitmapCache.getInstance(this).imageLoader.download(room.getPreview(), meetingAvatar);
			loadImageLabel.setVisibility(View.GONE);
		} else {
			header.setTitleText(getString(R.string.new_meeting));
		}
		updateLabels();
	}

	private void updateLabels() {
		if (start_time > 0) {
			startTimeEdit.setText(GlobalUtils.getMeetingStartTimeText(this, start_time));
		}
		durationEdit.setText(getDurationText(duration / 3600000L));
		mapLabel.setText(String.format(Locale.US, "%.6f, %.6f", latitude / 1E6, longitude / 1E6));
	}

	private String getDurationText(long hours) {
		return hours < 24 ? getString(R.string.hours_short, hours) : getString(R.string.days_short, hours / 24);
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerReceiver(receiver, receiver.getIntentFilter());
		registerReceiver(amazon_receiver, amazon_receiver.getIntentFilter());
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
		unregisterReceiver(amazon_receiver);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_btn_1) {
			if (validate()) {
				progressDialog.show();
				startSaveMeeting();
			}
		} else if (v.getId() == R.id.avatar_image) {
			new AlertDialog.Builder(this).setTitle(R.string.add_avatar)
					.setItems(R.array.image_source, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0)
								openCamera();
							else
								openGallery();
						}
					}).setNegativeButton(android.R.string.cancel, null).create().show();
		} else if (v.getId() == R.id.start_time_layout) {
			chooseStartTime();
		} else if (v.getId() == R.id.duration_layout) {
			MessageAction[] items = new MessageAction[DURATION_HOURS.length];
			for (int i = 0; i < items.length; i++) {
				items[i] = new MessageAction(this, getDurationText(DURATION_HOURS[i]), -1);
			}
			new AlertDialog.Builder(this).setTitle(R.string.duration)
					.setAdapter(new MeetingDurationAdapter(this, items), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							duration = DURATION_HOURS[which] * 3600000L;
							updateLabels();
						}
					}).create().show();
		} else if (v.getId() == R.id.map_choose_layout) {
			Intent intent = ActivityMap.getIntent(this);
			intent.putExtra("show_my_location", true);
			intent.putExtra("more_locations", new float[] {latitude / 1E6f, longitude / 1E6f});
			startActivityForResult(intent, MAP_PLACE_REQUEST);
		}
	}

	/**
	 * A date dialog, then a time dialog; the start is kept once both are set.
	 */
	private void chooseStartTime() {
		final Calendar calendar = Calendar.getInstance();
		if (start_time > 0) {
			calendar.setTimeInMillis(start_time);
		}
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				calendar.set(year, month, day);
				new TimePickerDialog(ActivityMeetingCreate.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						calendar.set(Calendar.HOUR_OF_DAY, hour);
						calendar.set(Calendar.MINUTE, minute);
						calendar.set(Calendar.SECOND, 0);
						calendar.set(Calendar.MILLISECOND, 0);
						start_time = calendar.getTimeInMillis();
						updateLabels();
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	private boolean validate() {
		int error = 0;
		if (meetingName.getText().toString().trim().equals("")) {
			error = R.string.room_name_error;
		} else if (start_time == 0) {
			error = R.string.enter_start_time;
		} else if (!edit && (avatarPath == null || avatarPath.equals(""))) {
			error = R.string.room_avatar_error;
		}
		if (error != 0) {
			new AlertDialog.Builder(this).setTitle(R.string.warning).setMessage(error)
					.setPositiveButton(R.string.ok, null).create().show();
		}
		return error == 0;
	}

	private void startSaveMeeting() {
		final S3Signature signature = GlobalUtils.getValidAmazonSignature();
		// A new avatar needs a valid signature; without one, signatures are requested and the
		// "getSignatures" reply calls this method again.
		if (signature == null && (!edit || is_avatar_changed)) {
			AmazonManager.getInstance().getAmazonSignatures(this);
			return;
		}
		String title = meetingName.getText().toString();
		String description = meetingDescription.getText().toString();
		String place = placeEdit.getText().toString();
		if (edit) {
			RoomService.editMeeting(this, room.getUid(), title, description, start_time * 1000, duration * 1000,
					place, latitude / 1E6f, longitude / 1E6f, is_avatar_changed ? avatarPath : null, signature);
		} else {
			RoomService.createMeetings(this, title, description, start_time * 1000, duration * 1000,
					place, latitude / 1E6f, longitude / 1E6f, avatarPath, signature);
		}
	}

	@Override
	public void onReceive(Intent result) {
		String action = result.getAction();
		boolean has_response = result.getBooleanExtra("velleto.packet.response", true);
		if ("createRoom".equals(action) || "editRoom".equals(action)) {
			progressDialog.dismiss();
			if (result.hasExtra("velleto.error.code")) {
				return;
			}
			if (!has_response) {
				AbstractError error = ErrorFactory.getError(String.valueOf(ErrorFactory.CONNECTION_LOST));
				error.display(this);
			} else {
				setResult(200);
				finish();
			}
		} else if ("getSignatures".equals(action)) {
			if (!has_response) {
				progressDialog.dismiss();
				AbstractError error = ErrorFactory.getError(String.valueOf(ErrorFactory.CONNECTION_LOST));
				error.display(this);
			} else {
				startSaveMeeting();
			}
		}
	}

	private void openCamera() {
		String dir = GlobalUtils.getSDCardPath(this);
		new File(dir).mkdir();
		cameraPath = dir + "/avatar" + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
		startActivityForResult(intent, CAMERA_PIC_REQUEST);
	}

	private void openGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_avatar)), GALLERY_PIC_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == CAMERA_PIC_REQUEST || requestCode == GALLERY_PIC_REQUEST) {
			if (requestCode == GALLERY_PIC_REQUEST) {
				String[] filePathColumn = {MediaStore.Images.Media.DATA};
				Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
				if (cursor == null || !cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) == -1) {
					if (cursor != null) {
						cursor.close();
					}
					ErrorFactory.getError(String.valueOf(ErrorFactory.BAD_IMAGE_FROM_GALLERY)).display(this);
					return;
				}
				avatarPath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
				cursor.close();
			}
			Intent intent = new Intent(this, ActivityCameraCrop.class);
			intent.putExtra("velleto.avatar.bitmap", requestCode == CAMERA_PIC_REQUEST ? cameraPath : avatarPath);
			startActivityForResult(intent, CROP_PIC_REQUEST);
		} else if (requestCode == CROP_PIC_REQUEST) {
			// The cropped bitmap is written to a new file, which create and save pass on.
			Bitmap bitmap = data.getParcelableExtra("velleto.avatar.bitmap");
			meetingAvatar.setImageBitmap(bitmap);
			loadImageLabel.setVisibility(View.GONE);
			String dir = GlobalUtils.getSDCardPath(this);
			new File(dir).mkdir();
			String path = dir + "/avatar" + System.currentTimeMillis() + ".jpg";
			FileOutputStream stream = null;
			try {
				stream = new FileOutputStream(path);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
			} catch (FileNotFoundException e) {
				GlobalUtils.cacheException(e);
				ErrorFactory.getError(String.valueOf(ErrorFactory.BAD_IMAGE_FROM_GALLERY)).display(this);
				return;
			} finally {
				IOUtils.close(stream);
			}
			avatarPath = path;
			is_avatar_changed = true;
		} else if (requestCode == MAP_PLACE_REQUEST) {
			latitude = data.getIntExtra("latitude", latitude);
			longitude = data.getIntExtra("longitude", longitude);
			updateLabels();
		}
	}
}
