/*
 * Fetches a location forecast as XML for a coordinate, keeps each response as a file in a cache
 * directory under the app's files directory, and parses it into a list of WeatherMetNo.
 * metNorwayGetWeatherDataExtract first asks getStreamFromCache for the newest file whose name
 * carries the same scaled coordinates and is under ten minutes old. If there is none, it downloads
 * the forecast, writes it to a file named after the current GMT minute and the coordinates, then
 * reopens that file for parsing. File names start with a fixed-width time stamp, so a plain sort
 * orders them by time, and both the freshness check and cache trimming rely on that.
 * metNorwayExtractIcons separately downloads the icon list and hands it to an icon parser.
 */
package com.j3.wetterduo;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.j3.wetterduo.model.WeatherMetNo;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;

class HttpClientMetNo {
	
	private String LOG_TAG = HttpClientMetNo.class.getSimpleName();

	private File wetterDuoDir;
	private SimpleDateFormat fileNameDateFormat;
	/**
	 * Filled with the time stamp, then latitude and longitude as zero-padded ten-digit longs; for
	 * example, latitude 48.2 gives 48200000 and becomes "0048200000". Passing an empty stamp
	 * yields the "_lat...lon..." part alone, which is used as a name filter.
	 */
	private static String CACHE_FILE_NAME = "%s_lat%010dlon%010d";
	private static final int MAX_FILES_IN_CACHE = 10;
	/**
	 * 600000 ms; a cached file is reused only while its computed age is strictly below this.
	 */
	private static final int CACHE_AGE_LIMT = 10 * 60 * 1000;	// 10 min

	
	HttpClientMetNo(final Context c) {
		wetterDuoDir = new File(c.getFilesDir(), "CacheDir");
		// The same formatter both writes and parses the stamp, and GMT keeps the age calculation
		// independent of the device time zone. Seconds are dropped, so a file written at 12:00:45
		// counts as written at 12:00.
		fileNameDateFormat = new SimpleDateFormat("yyyyMMdd_HHmm", Locale.US);
		fileNameDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}
	

	List<WeatherMetNo> metNorwayGetWeatherDataExtract(final LatLng latLng){
		HttpURLConnection con = null;
		List<WeatherMetNo> weatherMetNoList = null;
        InputStream inputStream = null;
        
		// coordinates are scaled to integers, so that the filtering for the cached files works reliably
		String dateNowStr = String.format(CACHE_FILE_NAME, 
				fileNameDateFormat.format(Calendar.getInstance().getTimeInMillis()),
				(long) (latLng.latitude * 1E06),
				(long) (latLng.longitude * 1E06));
		
		
		// The ignoreCache flag only skips the lookup; a fresh download is still written into the
		// cache.
		if(!MainActivity.ignoreCache) {
			inputStream = getStreamFromCache(latLng);
		}
		if(inputStream == null) {
			// Locale.US keeps a dot as the decimal separator in the query, whatever the device
			// locale.
			String urlStr = String.format(Locale.US,
					"%s/weatherapi/locationforecastlts/1.3/?lat=%3.6f&lon=%3.6f", 
					MainActivity.metNoServer, latLng.latitude, latLng.longitude);
			Log.d(LOG_TAG, "File cache: no fresh cache, getting fresh data over http");
			try {
				URL url = new URL(urlStr);
				con = (HttpURLConnection)url.openConnection();
				Log.d(LOG_TAG, "called URL: "+url);
				con.setRequestMethod("GET");
		        con.setDoInput(true);
		        con.setDoOutput(false);
		        con.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
		        con.setRequestProperty("Accept","*/*");
		        Log.d(LOG_TAG, "calling con.connect()");
		        con.connect();
		        Log.d(LOG_TAG, "calling con.getInputStream()");
		        inputStream = con.getInputStream();
		        Log.d(LOG_TAG, "calling writeStreamToFile(inputStream, cacheFileName)");
		        // The response is not parsed straight from the network; it is copied into the
		        // cache file and read back from there below.
		        writeStreamToFile(inputStream, dateNowStr);
			} catch (Throwable t){
				Log.d(LOG_TAG, "putting stream into cache: "+dateNowStr+" failed! - "+t.toString());
			} finally {
				Log.d(LOG_TAG, "metNorwayGetWeatherDataExtract, http get \"finally block\" executing: ");
				if(inputStream != null) {
					try{
						inputStream.close();
					} catch (Throwable t) {
						Log.d(LOG_TAG, "inputStream.close(), throwable: "+t.toString());
					}
				}
				if(con != null){
					try{
						con.disconnect();
					} catch (Throwable t) {
						Log.d(LOG_TAG, "con.disconnect(), throwable: "+t.toString());
					}
				}
			}
			// now if putting into cache went fine, we have a new, current file there. (hopefully)
			// we can simply do a "FileInputStream", with the same filename as we put into the cache above
			File cacheFile = new File(wetterDuoDir, dateNowStr);
			// Reopening the file by the same name means parsing always reads from the file system,
			// both after a download and on a cache hit.
			try {
				inputStream = new FileInputStream(cacheFile);
			} catch (FileNotFoundException e) {
                Log.d(LOG_TAG, "cacheFile should have been just created, but wasn't found : ");
			}
		} else {
			Log.d(LOG_TAG, "File cache: using cached file: "+inputStream.toString());
		}
		
		// weatherMetNoList stays null if parsing throws, so callers receive null in that case.
		if(inputStream != null) {
			XMLParserForecast xmlParserForecast = new XMLParserForecast();
			try{
				weatherMetNoList = xmlParserForecast.parse(inputStream);
			} catch (XmlPullParserException e) {
				Log.d(LOG_TAG, "xmlparser.parse(stream), XmlPullParserException: "+ e.toString());
			} catch (IOException e) {
				Log.d(LOG_TAG, "xmlparser.parse(stream), IOException: "+e.toString() );
			} finally {
				try{
					inputStream.close();
				} catch (Throwable t) {
					Log.d(LOG_TAG, "inputStream.close(), throwable: "+t.toString() );
				}
			}
		}
		return weatherMetNoList;
	}
	
	/**
	 * Trims the cache first, creates the directory if needed, then copies the stream in 32 KiB
	 * chunks and closes both streams.
	 */
	private void writeStreamToFile(InputStream inputStream, String cacheFileName) {
		// max n files in cache:
		deleteOldestFilesFromCache(MAX_FILES_IN_CACHE - 1);	// -1 : we want to keep MAX_FILES_IN_CACHE max
		
		if(!wetterDuoDir.exists()){
			boolean dirCreatedSuccessfully = wetterDuoDir.mkdir();
			Log.d(LOG_TAG, "tried to create: "+wetterDuoDir.toString()+" - success: "+dirCreatedSuccessfully);
		}
		File file = new File(wetterDuoDir, cacheFileName);
		int count = -1;
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
		} catch (Exception e1) {
			Log.d(LOG_TAG, "FileOutputStream Exception: "+e1.toString());
			return;
		}
		int byteCount = 0;
		byte[] buffer = new byte[32*1024];
		try {
			// read returns -1 only at end of stream, so the loop ends there; a zero-length read
			// writes nothing and continues.
			while ((count = inputStream.read(buffer)) > -1){
				fos.write(buffer, 0, count);
				byteCount += count;
			}
			inputStream.close();
			fos.close();
		} catch (Exception e) {
			Log.d(LOG_TAG, "Exception: "+e.toString());
			// A partly written file would pass as fresh cache, so it is closed and removed.
			try {
				fos.close();
			} catch (IOException e2) {
				Log.d(LOG_TAG, "fos.close(), IOException: "+e2.toString());
			}
			file.delete();
			return;
		}
		Log.d(LOG_TAG, "file copy done! Byte count: "+byteCount);
	}
	
	
	/**
	 * The list is sorted oldest first, so deleting the first (length - max) entries keeps the
	 * newest max files; with 12 files and max 9, indices 0 to 2 are deleted. The empty filter
	 * matches every file name.
	 */
	private void deleteOldestFilesFromCache(final int maxNoCachedFiles){
		File [] cacheFileList = getSortedFileList("");
		if(cacheFileList != null) {
			for(int i = 0; i < cacheFileList.length; i++){
				Log.d(LOG_TAG, "deleteOldestFilesFromCache, file "+i+": "+cacheFileList[i]);
			}
		}
		
		// A null list means the directory is missing or empty, so nothing is deleted.
		if(cacheFileList != null && cacheFileList.length > maxNoCachedFiles) {
			for(int i = 0; i < (cacheFileList.length - maxNoCachedFiles); i++){
				cacheFileList[i].delete();
			}
		}
	}


	/**
	 * Only the newest file for these coordinates is checked; older matches are never considered,
	 * and null is returned if it is stale or unreadable.
	 */
	private InputStream getStreamFromCache(final LatLng latLng) {
		FileInputStream  inputStream = null;
		final String fileNameFilter = String.format(CACHE_FILE_NAME, "",
				(long) (latLng.latitude * 1E06),
				(long) (latLng.longitude * 1E06));
		File [] cacheFileFilteredList = getSortedFileList(fileNameFilter);
		if(cacheFileFilteredList == null || cacheFileFilteredList.length < 1) {
			// no cached file available
			return null;
		} else {
			// The 13 characters after the last slash are the yyyyMMdd_HHmm stamp at the start of
			// the file name.
			int indexOfLastSlash = cacheFileFilteredList[cacheFileFilteredList.length - 1].toString().lastIndexOf("/");
			String dateStr = cacheFileFilteredList[cacheFileFilteredList.length - 1].toString().substring(indexOfLastSlash + 1, indexOfLastSlash + 14);
			Date date = null;
			try {
				// If parsing fails, date stays null, the file counts as not fresh, and the caller
				// downloads again.
				date = fileNameDateFormat.parse(dateStr);
			} catch (ParseException pex) {
				Log.d(LOG_TAG, "filename date not parsable: "+ dateStr);
			}
			Long cacheFileAgeInMsec = null;
			if(date != null) {
				cacheFileAgeInMsec = Calendar.getInstance().getTimeInMillis() - date.getTime();
			}
			Log.d(LOG_TAG, "cacheFileAgeInMsec: "+cacheFileAgeInMsec);
			// With a stamp of 12:00 and a current time of 12:09:30, the age is 570000 ms and the
			// file is used; at 12:10:00 it is 600000 ms and a new download follows.
			if( cacheFileAgeInMsec != null && cacheFileAgeInMsec < CACHE_AGE_LIMT){
				// cache ok - using this file
				try {
					inputStream = new FileInputStream(cacheFileFilteredList[cacheFileFilteredList.length - 1]);
					Log.d(LOG_TAG, "using cached file: "+cacheFileFilteredList[cacheFileFilteredList.length - 1].toString()
							+" - "+ cacheFileAgeInMsec/1000 +" seconds old");

				} catch (FileNotFoundException e) {
					Log.d(LOG_TAG, "using cached file failed");
				}
			}
		}
		return inputStream;
	}


	/**
	 * Returns null instead of an empty array when the directory does not exist or nothing matches,
	 * so callers only need a null check.
	 */
	@Nullable
	private File[] getSortedFileList(final String filterStr) {
		FileFilter cacheFileFilter = new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.getName().contains(filterStr);
			}
		};
		File[]  cacheFileFilteredList = wetterDuoDir.listFiles(cacheFileFilter);
		if(cacheFileFilteredList != null && cacheFileFilteredList.length >= 1) {
			// File comparison is by path name; all entries share the directory and names begin
			// with the fixed-width stamp, so lexicographic order is chronological.
			Arrays.sort(cacheFileFilteredList);			// files get sorted by time here
			return cacheFileFilteredList;
		} else {
			return null;
		}
	}

	/**
	 * Fetches the icon availability list and parses it with XMLExtractMetNoIcons; nothing is
	 * returned and every failure is only logged.
	 */
	void metNorwayExtractIcons(){
		HttpURLConnection con = null;
        InputStream inputStream = null;
		String urlStr;
		urlStr = MainActivity.metNoServer + "/weatherapi/weathericon/1.1/available";

		try {
			URL url = new URL(urlStr);
			con = (HttpURLConnection)url.openConnection();
			con.setRequestMethod("GET");
			con.setDoInput(true);
			con.setDoOutput(false);
			con.connect();
			inputStream = con.getInputStream();
			if(inputStream != null ) {
				// parse xml data from open stream
				try{
					XMLExtractMetNoIcons xmlExtractMetNoIcons = new XMLExtractMetNoIcons();
					xmlExtractMetNoIcons.parse(inputStream);
				} catch (XmlPullParserException e) {
					Log.d(LOG_TAG, "XMLExtractMetNoIcons.parse(stream), XmlPullParserException: "
							+ e.toString());
				} catch (IOException e) {
					Log.d(LOG_TAG, "XMLExtractMetNoIcons.parse(stream), IOException: "
							+ e.toString());
				}
			}
		} catch (Throwable t){
			Log.d(LOG_TAG, " XMLExtractMetNoIcons: "
					+" failed! - "+t.toString());
		} finally {
			Log.d(LOG_TAG, "XMLExtractMetNoIcons, finally block executing: ");
			// The stream is closed and the connection released even when parsing or connecting
			// threw.
			if(inputStream != null) {
				// close stream
				try{
					inputStream.close();
				} catch (Throwable t) {
					Log.d(LOG_TAG, "inputStream.close(), throwable: "
							+ t.toString());
				}
			}
			if(con != null){
				try{
					con.disconnect();
				} catch (Throwable t) {
					Log.d(LOG_TAG, "con.disconnect(), throwable: "
							+t.toString());
				}
			}
		}
	}
}
