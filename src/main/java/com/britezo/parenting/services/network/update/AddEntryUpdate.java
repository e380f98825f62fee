/*
 * Holds one entry to upload for a child at a given time, optionally with a type, note, detail,
 * image and video, and can be passed between components as a Parcelable. toJson nests the present
 * fields under the formatted date, which sits under the child id inside a data object. The parcel
 * constructor reads the fields in the same order that writeToParcel writes them.
 */
package com.britezo.parenting.services.network.update;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.britezo.ovia.data.network.update.MediaContentUpdatable;
import dates.DateUtils2;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class AddEntryUpdate implements MediaContentUpdatable, Parcelable {

	private int childId;
	private String note;
	private String detail;
	private Calendar date;
	private String localImagePath;
	private String videoPath;
	private String imageUrl;
	private boolean pinned;

	public static AddEntryUpdate newEntry(int tagId) {
		// The new entry is stamped with the current time and the fixed child id 549.
		return new AddEntryUpdate(549, Calendar.getInstance(), tagId);
	}

	/**
	 * -1 means no type; in that case toJson may send the note instead.
	 */
	private int typeId = -1;

	public AddEntryUpdate(int childId, Calendar date, int typeId) {
		this.childId = childId;
		this.date = date;
		this.typeId = typeId;
	}

	public Calendar getDate() {
		return date;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public boolean hasDetail() {
		// A pinned entry counts as having a detail and a note even when the text is empty.
		return pinned || !TextUtils.isEmpty(detail);
	}

	public boolean hasNote() {
		return pinned || !TextUtils.isEmpty(note);
	}
	@Override
	public String getImagePath() {
		// A local image path takes priority over the remote URL.
		if (!TextUtils.isEmpty(localImagePath)) {
			return localImagePath;
		}
		return getImageUrl();
	}

	@Override
	public String getVideoPath() {
		return videoPath;
	}

	@Override
	public boolean hasImage() {
		return !TextUtils.isEmpty(localImagePath) || !TextUtils.isEmpty(imageUrl);
	}

	@Override
	public boolean hasVideo() {
		return !TextUtils.isEmpty(videoPath);
	}

	@Override
	public String toJson() {
		JSONObject container = new JSONObject();
		try {
			JSONObject object = new JSONObject();
			// The type and the note are exclusive: the note is sent only when typeId is -1 or
			// lower.
			if (typeId > -1) {
				object.put("3", typeId);
			} else if (hasNote()) {
				object.put("21", note);
			}
			if (hasDetail()) {
				object.put("15", detail);
			}
			if (hasVideo()) {
				object.put("36", videoPath);
			}
			if (hasImage()) {
				object.put("6", getImagePath());
			}
			JSONObject dateObject = new JSONObject();
			// The result has the shape {"data":{"<childId>":{"<yyyy-MM-dd HH:mm:ss>":{fields}}}},
			// so child 12 gives the key "12" under data.
			dateObject.put(DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss"), object);
			JSONObject childObject = new JSONObject();
			childObject.put(String.valueOf(childId), dateObject);
			container.put("data", childObject);
		} catch (JSONException e) {
			// A failed put is logged, and whatever was built is returned; that is "{}" if the
			// failure comes before the final put.
			Timber.e(e);
		}
		return container.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here must match the read order in the Parcel constructor.
		dest.writeInt(childId);
		dest.writeString(note);
		dest.writeString(detail);
		dest.writeSerializable(date);
		dest.writeString(localImagePath);
		dest.writeString(videoPath);
		dest.writeInt(typeId);

	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<AddEntryUpdate> CREATOR = new Creator<AddEntryUpdate>() {
		@Override
		public AddEntryUpdate createFromParcel(Parcel source) {
			return new AddEntryUpdate(source);
		}

		@Override
		public AddEntryUpdate[] newArray(int size) {
			return new AddEntryUpdate[size];
		}
	};

	public AddEntryUpdate(Parcel parcel) {
		childId = parcel.readInt();
		note = parcel.readString();
		detail = parcel.readString();
		date = (Calendar) parcel.readSerializable();
		localImagePath = parcel.readString();
		videoPath = parcel.readString();
		typeId = parcel.readInt();
	}
}
