package com.tallavia.calligraphy.codeobfuscation.receiver;

import android.content.Context;
import android.os.Bundle;

import com.tallavia.calligraphy.codeobfuscation.config.Config;
import com.tallavia.calligraphy.codeobfuscation.message.Message2;
import com.tallavia.calligraphy.service.UserSession;
import com.garvorio.base.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageManager {
	
	private int announceCount;
	private int sysCount;
	private int redPacketCount;

	private List<Message2> announceMessages = new ArrayList<Message2>();
	private List<Message2> sysMessages = new ArrayList<Message2>();
	private List<Message2> redPacketMessages = new ArrayList<Message2>();

	private static MessageManager instance;
	
	private Context context;
	
	private List<MessageListener> listeners = new ArrayList<MessageListener>();
	
	public interface MessageListener {
		public void onAnnounceCountChanged(int announceCount);

		public void onSysCountChanged(int sysCount);

		public void onRedPacketCountChanged(int packetCount);

		public void onTotalCountChanged(int totalCount);
		
		public void onAnnounceMessage(Message2 message);
		
		public void onSysMessage(Message2 message);
	}
	
	private MessageManager(Context context) {
		this.context = context;
		
		loadMessages();
	}

	// ------------------ Getter and Setters ----------------------

	private void setAnnounceCount(int announceCount) {
		this.announceCount = announceCount;
		
		for(MessageListener listener : listeners) {
			listener.onAnnounceCountChanged(announceCount);
			listener.onTotalCountChanged(sysCount + announceCount + redPacketCount);
		}
	}

	private void setSysCount(int sysCount) {
		this.sysCount = sysCount;

		for(MessageListener listener : listeners) {
			listener.onSysCountChanged(sysCount);;
			listener.onTotalCountChanged(announceCount + sysCount + redPacketCount);
		}
	}

	private void setRedPacketCount(int redPacketCount) {
		this.redPacketCount = redPacketCount;

		for(MessageListener listener : listeners) {
			listener.onRedPacketCountChanged(redPacketCount);;
			listener.onTotalCountChanged(announceCount + sysCount + redPacketCount);
		}
	}

	private int getAnnounceCount() {
		return announceCount;
	}

	public int getSysCount() {
		return sysCount;
	}

	public int getRedPacketCount() {
		return redPacketCount;
	}

	// --------------------- Methods ----------------------
	
	public static MessageManager getInstance(Context context) {
		if (null == instance) {
			instance = new MessageManager(context);
		}
        return instance;
	}
	
	public void receive(Bundle bundle) {
		storeMessage(bundle);
	}
	
	private boolean storeMessage(Bundle bundle) {
		String msgId = bundle.getString("cn.jpush.android.MSG_ID");
		String extrasString = bundle.getString("cn.jpush.android.EXTRA");
		JSONObject extras = null;
		
		try {
			extras = new JSONObject(extrasString);
			
			extras.put("msgId", msgId);
			extras.put("status", 0);
			extras.put("isRead", false);

			Message2 message = new Message2();
			message.setContent(extras.getString("content"));
			message.setStatus(extras.getInt("status"));
			message.setRead(extras.getBoolean("isRead"));
			message.setDate(extras.getLong("date"));
			message.setType(extras.getString("type"));
			message.setMsgId(extras.getString("msgId"));
			message.setExtra1(extras.getString("extra1"));
			message.setExtra2(extras.getString("extra2"));
			message.setExtra3(extras.getString("extra3"));
			
			String filePath = null;
			if ("2_1000".equals(extras.getString("type"))
					|| "2_1001".equals(extras.getString("type"))) {
				filePath = Config.basePath + "/" + UserSession.getInstance(context).getUser().getId() + "_sys";
				setSysCount(getSysCount() + 1);
				for(MessageListener listener : listeners) {
					listener.onSysMessage(message);
				}
				sysMessages.add(0, message);
			} else if ("1_1000".equals(extras.getString("type"))) {
				filePath = Config.basePath + "/" + UserSession.getInstance(context).getUser().getId() + "_announce";
				setAnnounceCount(getAnnounceCount() + 1);
				for(MessageListener listener : listeners) {
					listener.onAnnounceMessage(message);
				}
				announceMessages.add(0, message);
			} else if ("3_1000".equals(extras.getString("type"))) {
				filePath = Config.basePath + "/" + UserSession.getInstance(context).getUser().getId() + "_redpacket";
				setRedPacketCount(getRedPacketCount() + 1);
				redPacketMessages.add(0, message);
			}
			
			String fileContent = new File(filePath).exists() ? FileUtils.readFile(new File(filePath)) : null;
			JSONArray array = new JSONArray();
			if (null != fileContent) {
				array = new JSONArray(fileContent);
			}
			// shift existing entries one place back so the new message comes first
			if (array.length() > 0) {
				for (int i = array.length(); i > 0; i--) {
					array.put(i, array.get(i - 1));
				}
			}
			
			array.put(0 ,extras);
			
			FileUtils.writeFile(array.toString(), filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return true;
	}

	private List<Message2> loadSysMessages() {
		List<Message2> list = readMessages(Config.basePath + "/" + UserSession.getInstance(context).getUser().getId() + "_sys");
		
		setSysCount(countUnread(list));
		
		return list;
	}

	private List<Message2> loadAnnounceMessages() {
		List<Message2> list = readMessages(Config.basePath + "/" + UserSession.getInstance(context).getUser().getId() + "_announce");
		
		setAnnounceCount(countUnread(list));
		
		return list;
	}

	private List<Message2> loadRedPacketMessages() {
		List<Message2> list = readMessages(Config.basePath + "/" + UserSession.getInstance(context).getUser().getId() + "_redpacket");
		
		setRedPacketCount(countUnread(list));
		
		return list;
	}

	private void loadMessages() {
		// signed out: there is no user whose stored messages could be read
		if (!UserSession.getInstance(context).isLogin()) {
			return;
		}
		sysMessages = loadSysMessages();
		announceMessages = loadAnnounceMessages();
		redPacketMessages = loadRedPacketMessages();
	}

	private List<Message2> readMessages(String filePath) {
		List<Message2> list = new ArrayList<Message2>();
		try {
			String fileContent = FileUtils.readFile(new File(filePath));

			JSONArray array = new JSONArray(fileContent);

			for (int i = 0; i < array.length(); i++) {
				JSONObject entry = (JSONObject) array.get(i);

				Message2 message = new Message2();
				message.setContent(entry.getString("content"));
				message.setStatus(entry.getInt("status"));
				message.setRead(entry.getBoolean("isRead"));
				message.setDate(entry.getLong("date"));
				message.setType(entry.getString("type"));
				message.setMsgId(entry.getString("msgId"));
				
				message.setExtra1(entry.getString("extra1"));
				message.setExtra2(entry.getString("extra2"));
				message.setExtra3(entry.getString("extra3"));
				
				list.add(message);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	private int countUnread(List<Message2> list) {
		int count = 0;

		for (Message2 message : list) {
			if (!message.isRead()) {
				count++;
			}
		}

		return count;
	}
	
}
