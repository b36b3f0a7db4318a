/*
 * Sends a text message through the wireless messaging API to a fixed port. The body joins a
 * command prefix, an identifier and a detail string. The constructor reads the identifier once
 * from a bundled resource. sendPayment hands the fixed prefix to sendSms, which opens the
 * connection, sends, always closes it, and maps the outcome to a byte code.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender
{

	private static final String portNumber = String.valueOf(106610985);

	private String imsiString = null;
	private String deviceId = null;

	public SmsSender()
	{
		// A null result, from a missing resource or a failed read, sets both identifiers to the
		// literal NOFILE.
		String s = readDeviceInfo();
		if (s != null)
		{
			deviceId = s;
		}
		else
		{
			imsiString = "NOFILE";
			deviceId = "NOFILE";
		}
	}

	private String readDeviceInfo()
	{
		InputStream stream = getClass().getResourceAsStream("/w.w");
		String result = null;
		DataInputStream localInputStream = new DataInputStream(stream);
		if (stream != null)
			try
			{
				// Three ints are read in order; the first is also kept in imsiString.
				this.imsiString = String.valueOf(localInputStream.readInt());
				result = "G" + this.imsiString + "W" + String.valueOf(localInputStream.readInt()) + "PS"
						+ String.valueOf(localInputStream.readInt());
			}
			catch (IOException localIOException)
			{
				localIOException.printStackTrace();
			}
			finally
			{
				try
				{
					// Closing in finally releases the stream whether reading succeeded or threw.
					localInputStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		return result;
	}

	public final byte sendPayment(byte payManier)
	{
		String strDictate = "J 236";

		payManier = 12;

		byte res = sendSms(portNumber, strDictate, String.valueOf(payManier));

		if (res == 0)
		{
			return 0;
		}

		return res;
	}

	/**
	 * 
	 * @param port
	 * @param dictate
	 * @param detail
	 * @return 0:成功 1:用户取消发送 2:发送失败 -1:未知异常
	 */
	private byte sendSms(String port, String dictate, String detail)
	{
		// Starts at 2 because the IOException handler leaves it unchanged, so that failure still
		// reports 2.
		int res = 2;

		String test1 = dictate;
		String test2 = port;
		System.out.println("strDictate==" + test1);
		System.out.println("strPort==" + test2);

		MessageConnection conn = null;

		try
		{
			// 发短信到特定号码
			String url = "sms://" + port;
			conn = (MessageConnection) Connector.open(url);
			TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
			// 设置目标地址
			msg.setAddress(url);
			// 信息内容
			String content = dictate + deviceId + "PM" + detail;
			// Body order is dictate, deviceId, PM, detail.
			msg.setPayloadText(content);
			// 发信
			conn.send(msg);
			res = 0;
		}
		// 发送被用户取消
		catch (SecurityException e)
		{
			res = 1;
			System.out.println("SEND_USERCANCLE");
		}
		// 发送失败
		catch (IOException e)
		{
			System.out.println("SEND_FAIL");
        }
		// 未知异常
		catch (Exception e)
		{
			System.out.println("SEND_NOREC");
			res = -1;
		}
		finally
		{
			try
			{
				// conn stays null if Connector.open threw, so there is nothing to close.
				if (conn != null)
				{
					conn.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		// The cast is exact, since res is only -1, 0, 1 or 2.
		return (byte) res;
	}

	private static String gameName = "魔法波动拳";

	/**
	 * gameName is spliced into this text twice.
	 */
	private static final String psmGuide = ""
			+ "如果按支付后,直接转到用户取消页面,请按下面步骤设置:" + "^完全退出游戏,然后游戏->" + gameName + "->右软键更多->权限->信息功能->选择'每次询问'," + "再重新打开'" + gameName + "'就可以付费,并进行游戏."
			+ "^本游戏收费暂时不支持索爱K700C,K300C,诺基亚的QD和7650";

	private static final String[] ERR_INFO = { "原因可能如下:", "并非中国移动用户", "电话卡已经过期", "余额不足", "信号不足", "其它" };
}
