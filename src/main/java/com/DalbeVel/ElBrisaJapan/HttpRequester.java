/*
 * Performs one HTTP GET, form POST or file download on an AsyncTask worker thread and reports the
 * result to native code through MainActivity, keyed by the caller's handle. A Set method must run
 * before execute because doInBackground reads only the fields they set and ignores its url
 * arguments. GET and POST bodies are read as text and passed on from the worker thread. Downloads
 * are written to a temporary file that is renamed once complete. Failure is recorded in m_succeed
 * and reported in onPostExecute, and the client is shut down afterwards, so each instance serves
 * one request.
 */
package com.DalbeVel.ElBrisaJapan;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

class HttpRequester extends AsyncTask<String, Void, Void>{
	
	private final HttpClient Client;
    private String Error=null;
	private String m_content=null;
	/**
	 * This selects the branch in doInBackground. If it stays empty because no Set method ran,
	 * nothing is requested and the request is reported as received with empty content.
	 */
	private String m_type="";
	private int m_handle = 0;
	private String m_address="";
	private String m_data="";
	private String m_filename = "";
	/**
	 * Starts at 1 and drops to 0 on invalid input, a caught network error, an error status or a
	 * checksum mismatch. onPostExecute reports failure when it is 0.
	 */
	private int m_succeed=1;
	/**
	 * 1 enables the CRC32 check in DOWNLOAD_BINARY mode; any other value skips it.
	 */
	private int m_needToCheckChecksum = 0;
	/**
	 * Must be the decimal form of the CRC32 value, as String.valueOf(long) prints it, or the check
	 * fails.
	 */
	private String m_checksumString = "";
	
	public HttpRequester()
	{
		Client=new DefaultHttpClient();
	}
	
	public void SetGET(int handle, String address)
	{
		m_type="GET";
		m_handle = handle;
		m_address=address;
	}
	
	public void SetPOST(int handle, String address, String data)
	{
		m_type="POST";
		m_handle = handle;
		m_address=address;
		m_data=data;
	}
	
	public void SetDownload(int handle, String address, String filename)
	{
		m_type="DOWNLOAD";
		m_handle = handle;
		m_address=address;
		m_filename = filename;
		// Plain downloads never check a checksum, so an earlier SetDownloadBinary setting is
		// cleared.
		m_needToCheckChecksum = 0;
	}
	
	public void SetDownloadBinary(int handle, String address, String filename, int needToCheckChecksum, String checksumString)
	{
		m_type="DOWNLOAD_BINARY";
		m_handle = handle;
		m_address=address;
		m_filename = filename;
		m_needToCheckChecksum = needToCheckChecksum;
		m_checksumString = checksumString;
	}

	// An error status is a failure, so its page is neither taken as the content nor saved as the file.
	private static void checkStatus(HttpResponse response) throws HttpResponseException {
		// Codes from 400 upward count as errors; lower codes pass through.
		if (response.getStatusLine().getStatusCode() >= 400) {
			throw new HttpResponseException(response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
		}
	}

	 @Override
	  protected void onPreExecute() {
		
	}
	
	 @Override
	  protected Void doInBackground(String... urls) {
		// m_type is only ever set from these same literals, so comparing references matches them.
		if("DOWNLOAD" == m_type || "DOWNLOAD_BINARY" == m_type)
		{
			 try {
				if(m_filename.length() > 0 && m_address.length() > 0) 
				{
					// ダウンロードしたファイル名
					String TempFileName = "";
					// ダウンロードが成功してから、移動するファイル名
					String OriginalFileName = "";
					// ダウンロードするファイル名を格納
					if("DOWNLOAD" == m_type)
					{
						// Text downloads go to the external cache directory and binary ones to the
						// external files directory; the name carries a "tmp" suffix until the
						// download is complete.
						TempFileName = MainActivity.m_this.getExternalCacheDir() + "/" + m_filename + "tmp";
						OriginalFileName    = MainActivity.m_this.getExternalCacheDir() + "/" + m_filename;
					}else{
						TempFileName = MainActivity.m_this.getExternalFilesDir(null) + "/" + m_filename + "tmp";
						OriginalFileName    = MainActivity.m_this.getExternalFilesDir(null) + "/" + m_filename;						
					}
				    final HttpUriRequest conn = new HttpGet(m_address);
				    // This lets the server gzip the body; the Content-Encoding header checked
				    // below decides whether the body is unwrapped.
				    conn.addHeader("Accept-Encoding", "gzip");
					HttpResponse response = Client.execute(conn);
					checkStatus(response);
					// データを読み取る
					InputStream stream = null;
					OutputStream out = null;
					CRC32 crc = new CRC32();
					crc.reset();
					boolean readToEnd = false;
					try {
						stream = response.getEntity().getContent();
				        Header contentEncoding = response.getFirstHeader("Content-Encoding");
				        if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")){
				            stream = new GZIPInputStream(stream);
				        }
				        // ダウンロードファイル名tmpに書き込む
				        final File file = new File(TempFileName);
						out = new FileOutputStream(file);
						byte buf[] = new byte[4096];
						int c;
						while ((c = stream.read(buf, 0, buf.length)) != -1) {
							out.write(buf, 0, c);
							// The CRC covers the bytes after gzip decoding, which are the bytes
							// written to the file.
							if("DOWNLOAD_BINARY" == m_type && m_needToCheckChecksum == 1) 
							{
								// Update the checksum
								crc.update(buf,0,c);
							}
						}
						readToEnd = true;
				    } finally {
				    	
				    	if (out != null) {
				    		out.flush();
				    		out.close();
				    	}
				    	
						if (stream != null) {
							stream.close();
						}
						
						// This runs in finally, so the rename is skipped when reading stops part way or
						// the checksum check fails; either is reported as a failure.
						int renameFlag = readToEnd ? 1 : 0;
						if("DOWNLOAD_BINARY" == m_type && m_needToCheckChecksum == 1)
						{
							// If it is the DOWNLOAD_BINARY mode, need to check checksum
							final String downloadedChecksum = String.valueOf(crc.getValue());
							if(!m_checksumString.equals(downloadedChecksum)) {
								renameFlag = 0;
								m_succeed = 0;
							}
						}
						
						if(renameFlag == 1) {
							// ダウンロードしたファイル名を正しい物に変更
					        File from = new File(TempFileName);
					        File to = new File(OriginalFileName);
					        from.renameTo(to);
						}
						
				    }

				} else {
					// A missing file name or address fails without sending any request.
					m_succeed = 0;
				}
			} catch (Exception e) {
				// Any exception fails the request, including one thrown inside the inner try after
				// its finally block has run.
				m_succeed = 0;
			}
		}else{
			try {
				if("GET" == m_type)
				{
					if(m_address.length() > 0) 
					{
						HttpGet hGet = new HttpGet(m_address);
						hGet.addHeader("Accept-Encoding", "gzip");
						HttpResponse response = this.Client.execute(hGet);
						checkStatus(response);
						
						InputStream stream = response.getEntity().getContent();
				        Header contentEncoding = response.getFirstHeader("Content-Encoding");
				        if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")){
				            stream = new GZIPInputStream(stream);
				        }
					 
						// Content is set before reading, so a read failure leaves it empty rather
						// than null, and onPostExecute then reports only the failure.
						this.m_content = "";
						BufferedReader br = new BufferedReader(new InputStreamReader(stream));
					    StringBuilder sb = new StringBuilder();
					    String line;
					    // readLine drops line terminators, so the lines are joined with no
					    // separators.
					    while ((line = br.readLine()) != null) {
					       sb.append(line);
					    }
					    br.close();
					    this.m_content = sb.toString();
					    // This is called on the worker thread as soon as the body is read.
					    MainActivity.nativeOnReceivedHttpRequest(m_handle, this.m_content, this.m_content.length());
					} else {
						m_succeed = 0;
					}
				}else if("POST" == m_type){
					if(m_address == null) {
						m_succeed = 0;
					}else if(m_address.length() > 0 && m_data.length() > 0)
					{
						final HttpPost hPost = new HttpPost(m_address);
					    if(hPost != null)
					    {
					    	hPost.addHeader("Accept-Encoding", "gzip");
							final ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
							// For example, "a=1&b=&c=3=4" gives a=1 and c=3=4. b is dropped
							// because its value is empty, and any '=' after the first goes into
							// the value. A part with no '=' is dropped too.
							String parameter = m_data;
							String key = "";
							String value = "";
							boolean readingKey = true;
							// Split "key=value&key=value" into form parameters
							for(int i=0; i<parameter.length(); i++)
							{
								if('&' == parameter.charAt(i)) 
								{
									if(key.length() > 0 && value.length() > 0) {
										param.add(new BasicNameValuePair(key, value));
									}
									key = "";
									value = "";
									readingKey = true;
								} else if('=' == parameter.charAt(i) && readingKey) 
								{
									readingKey = false;
								} else {
									if(readingKey)
									{
										key = key + parameter.charAt(i);
									} else {
										value = value + parameter.charAt(i);
									}
								}
							}
							// The last pair has no trailing '&', so it is added after the loop.
							if(key.length() > 0 && value.length() > 0) {
								param.add(new BasicNameValuePair(key, value));
							}
							
							final UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(param, "UTF-8");
					        hPost.setEntity(entityRequest);	
							hPost.addHeader("Accept-Encoding", "gzip");
							HttpResponse response = this.Client.execute(hPost);
							checkStatus(response);
							InputStream stream = response.getEntity().getContent();
					        Header contentEncoding = response.getFirstHeader("Content-Encoding");
					        if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")){
					            stream = new GZIPInputStream(stream);
					        }
							this.m_content = "";
							BufferedReader br = new BufferedReader(new InputStreamReader(stream));
						    StringBuilder sb = new StringBuilder();
						    String line;
						    while ((line = br.readLine()) != null) {
						       sb.append(line);
						    }
						    br.close();
						    this.m_content = sb.toString();
						    MainActivity.nativeOnReceivedHttpRequest(m_handle, this.m_content, this.m_content.length());
					    } else {
							m_succeed = 0;
						}
					} else {
						m_succeed = 0;
					}
				}
				
			}catch(ClientProtocolException e){
				Log.i("Moderato", "ClientProtocolException");
				m_succeed = 0;
			}catch(IOException e){
				Log.i("Moderato", "IOException");
				m_succeed = 0;
			}
		}
		// Each request has its own client, so its connections are closed once the request is done.
		Client.getConnectionManager().shutdown();
		
	    return null;

	}

	@Override
	protected void onPostExecute(Void unused) {
		if(this.Error!=null){
			Log.i("Moderato", "Error != null");
			System.out.println(this.Error);
		}else{
			// The failure and empty-content callbacks are independent. A download never sets
			// m_content, and neither does any request that fails before its body is read, so each
			// of these ends with an empty received callback, after the failure callback if it
			// failed.
			if(m_succeed == 0) 
			{
				MainActivity.nativeOnFailedToReceiveHttpRequest(m_handle);
			}
			
			if(m_content == null) 
		    {
				MainActivity.nativeOnReceivedHttpRequest(m_handle, "", 0);	
		    }
		}
	}
}
