package de.melteza.mobilesecurity.activities.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.notification.TaskIcon;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/***********************************************************************
 * Provides access to the news system for Mobile Security Products
 * 
 * Fetches news via masked Web Service API
 * 	1) Fetching news as binary stream
 * 	2) Decrypting binary stream with given Key
 * 	3) Parsing news XML message object
 * 	4) Adding new messages to WatcherService Logs
 */
public class CheckNewsTask extends AsyncTask<Void, Void, Void> {
	
	public static class Message {
		long id;
		String title;
		String body;
		String link;
		
		Date createDate;
		Date startDate;
		Date endDate;
		
		public long getId() {
			return id;
		}
		public void setId(long id) {
			this.id = id;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getBody() {
			return body;
		}
		public String getLink() {
			return link;
		}
		public void setBody(String body) {
			this.body = body;
		}
		public void setLink(String link) {
			this.link = link;
		}
		public Date getCreateDate() {
			return createDate;
		}
		public void setCreateDate(Date createDate) {
			this.createDate = createDate;
		}
		public Date getStartDate() {
			return startDate;
		}
		public void setStartDate(Date startDate) {
			this.startDate = startDate;
		}
		public Date getEndDate() {
			return endDate;
		}
		public void setEndDate(Date endDate) {
			this.endDate = endDate;
		}
	}
	
	private WeakReference<Context> contextWeakReference;	
	private ArrayList<Message> messages = new ArrayList<Message>();
	
	public CheckNewsTask(Context context) {
        contextWeakReference = new WeakReference<Context>(context);
    }
	/**
	 * Get Date Object from a given Date String, or null for an empty or "0" string
	 */
	private Date getDate(String stringDate) throws ParseException {
		Date result = null;
		if(stringDate != null && !"".equals(stringDate) && !"0".equals(stringDate)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
			result = sdf.parse(stringDate);
		}
		return result;
	}
	
	/**
	 * Get Binary from given Web Service API Url
	 */
	private String readFromUrl() throws IOException {
		String data = "";
	 
		Context context = contextWeakReference.get();
		
		if(context != null) {
			
			MobileSecurityPreferences mPrefs = new MobileSecurityPreferences(context);
			
			String url = context.getString(R.string.news_system).replace("##productId##", ""+mPrefs.getProductId());
		    URL source = new URL(url);
		    URLConnection sourceConnection = source.openConnection();
		    InputStreamReader input = new InputStreamReader(sourceConnection.getInputStream());
		    BufferedReader reader = new BufferedReader(input);
			String inline;
			
			try {
				while ((inline = reader.readLine()) != null)
					data = data + inline;
			} finally {
				reader.close();
			}
	    }
		
		return data;
	}
	 
	/**
	 * Fetches the encrypted news, decrypts it and parses the contained messages
	 */
	@SuppressLint("NewApi") 
	public void fetchAndParseData(){
		try {
			
			// Get the binary message string
			String resultTripleDES = readFromUrl();
			
			// First Decode from Base64 to normal Binary Code and then decrypt the binary code
			String resultXML = TripleDES.decrypt(Base64.decode(resultTripleDES, Base64.DEFAULT));
			
			InputSource is = new InputSource(new StringReader(resultXML));
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = db.parse(is);
			doc.getDocumentElement().normalize();
	 
			NodeList nodes = doc.getElementsByTagName("message");
			for (int i = 0; i < nodes.getLength(); i++) {
				
				Node node = nodes.item(i);
				Element element = (Element) node;
				
				NodeList title = ((Element) element.getElementsByTagName("title").item(0)).getChildNodes();
				NodeList body = element.getElementsByTagName("body");
				Element bodyElement = (Element) body.item(0);
				if(bodyElement!=null) {
					body = bodyElement.getChildNodes();
				}
				NodeList link = element.getElementsByTagName("link");
				Element linkElement = (Element) link.item(0);
				if(linkElement!=null) {
					link = linkElement.getChildNodes();
				}
				
				NodeList createDate = element.getElementsByTagName("date");
				createDate = ((Element) createDate.item(0)).getChildNodes();
				NodeList startDate = element.getElementsByTagName("startdate");
				Element sDate = (Element) startDate.item(0);
				if(sDate!=null) {
					startDate = sDate.getChildNodes();
				}
				NodeList endDate = element.getElementsByTagName("enddate");
				endDate = ((Element) endDate.item(0)).getChildNodes();
				Message message = new Message();
				message.setId(Long.parseLong(element.getAttribute("id")));
				message.setTitle(title.item(0).getNodeValue()); 
				message.setBody(bodyElement==null ? null : body.item(0).getNodeValue());
				message.setLink(linkElement==null ? null : link.item(0).getNodeValue());
				message.setCreateDate(getDate(createDate.item(0).getNodeValue()));
				message.setEndDate(getDate(endDate.item(0).getNodeValue()));
				message.setStartDate((sDate==null) ? null : getDate(startDate.item(0).getNodeValue()));
				messages.add(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Add the new parsed Messages to the android Watcher Service
	 * 
	 * We always need the latest newsId to identify the new messages
	 * Because we can get a lot of already fetched messages, we have a list
	 * with ALL possible unread Messages and a shorter list with ONLY the NEW ones.
	 * While processing we therefore add the unread ones to the short list,
	 * further transformation on the long list is unneccesarry.
	 * 
	 * The Short List is then used to append the messages to our WatcherAppLog
	 */
	public void pushNewsToUI(){
		
		Context context = contextWeakReference.get();
		
		if(context != null) {
			
			MobileSecurityPreferences mPrefs = new MobileSecurityPreferences(context);
			
			ArrayList<Message> unread = new ArrayList<Message>();
			
			long latestNewsId = mPrefs.getLatestNewsId();
			
			for(Message message : messages) {
				if((message.getEndDate()==null || new java.util.Date().getTime() < message.getEndDate().getTime()) && 
						(message.getStartDate()==null || new java.util.Date().getTime() > message.getStartDate().getTime()) && 
						message.getId()>latestNewsId) {
					unread.add(message);
				}
			}
			
			for(Message m : unread) {
				String message = m.getTitle()+"\n";
				String followLink = context.getString(R.string.news_follow_link);
				String link = context.getString(R.string.news_links).replace("##productId##", ""+mPrefs.getProductId())+m.getLink();
				if(m.getLink()!=null) {
					message+="<a href=\""+link+"\">"+followLink+"</a>\n";
				} else if(m.getBody()!=null) {
					message+=m.getBody()+"\n";
				}
				
				WatcherService.insertLogEntry(context, LogEntry.ENTRY_MSG_NEWS_AVAILABLE, message, true, 0);
				
				if(mPrefs.getLatestNewsId() < m.getId()) {
					mPrefs.setLatestNewsId(m.getId());
				}
			}
			
			// Notify the user about the NEW news
			if(unread.size()>0) {
				TaskIcon taskIcon = new TaskIcon(context);
				taskIcon.addCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_NEWS, TaskIcon.NOTIFICATION_TEXT_NEWS_COUNT, R.drawable.icon_attention, R.drawable.icon_attention,
						R.string.notification_new_news_ticker);
				mPrefs.setNewsUnread(unread.size());
				taskIcon.show(context.getString(R.string.notification_new_news_ticker));
			}
		}
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		fetchAndParseData();
		return null;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Void result) {
		pushNewsToUI();
	};

}
