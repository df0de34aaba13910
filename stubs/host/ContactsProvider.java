package host;

import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the phone's contacts provider (ContactsContract.AUTHORITY), which Robolectric lacks.
 * It holds the rows inserted into Data.CONTENT_URI (contact_id, mimetype, data1, data15 and
 * display_name) and answers Data queries and phone lookups from them: a lookup finds the contacts
 * with a phone row (Phone.CONTENT_ITEM_TYPE) whose number is the last segment of the lookup URI. A
 * contact's photo URI (contacts/<id>/photo) opens the image bytes of its photo row.
 */
public class ContactsProvider extends TableProvider {
	public ContactsProvider() {
		super("data", Data.CONTACT_ID + " integer, " + Data.MIMETYPE + ", " + Data.DATA1 + ", " + Photo.PHOTO + ", " + Data.DISPLAY_NAME);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (!uri.toString().startsWith(PhoneLookup.CONTENT_FILTER_URI.toString())) {
			return super.query(uri, projection, selection, selectionArgs, sortOrder);
		}
		return mDb.rawQuery("select " + Data.CONTACT_ID + " as " + PhoneLookup._ID + ", " + Data.DISPLAY_NAME
				+ " from data where " + Data.MIMETYPE + " = ? and " + Data.DATA1 + " = ?",
				new String[] {Phone.CONTENT_ITEM_TYPE, uri.getLastPathSegment()});
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		Cursor c = mDb.query("data", new String[] {Photo.PHOTO}, Data.CONTACT_ID + " = ? and " + Data.MIMETYPE + " = ?",
				new String[] {uri.getPathSegments().get(1), Photo.CONTENT_ITEM_TYPE}, null, null, null);
		byte[] photo = c.moveToFirst() ? c.getBlob(0) : null;
		c.close();
		if (photo == null) {
			throw new FileNotFoundException(uri.toString());
		}
		try {
			File file = File.createTempFile("photo", null, getContext().getCacheDir());
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(photo);
			}
			return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
		} catch (IOException e) {
			throw new FileNotFoundException(e.toString());
		}
	}
}
