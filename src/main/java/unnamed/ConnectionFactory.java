/*
 * Opens MIDP HTTP and socket connections through Connector.open after adding connection parameters
 * to the URL. When AppConfig.protocolVersion is "2", a defaultSelected of 0 appends
 * ";deviceside=true" and a value of 1 appends ";interface=wifi"; any other value adds nothing.
 * openHttp also appends ";interface=wifi" first when defaultNetwork is false.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.SocketConnection;

import sms.AppConfig;

public final class ConnectionFactory {
	private static boolean defaultNetwork = true;

	public static HttpConnection openHttp(String url) throws IOException {
		if(!defaultNetwork)
			url = new StringBuffer().append(url).append(";interface=wifi").toString();

      // str starts from the possibly extended url, so with defaultNetwork false and
      // defaultSelected 1 the wifi parameter appears twice.
      String str = url;
      if(AppConfig.protocolVersion.equals("2"))
      {
      	if(AppConfig.defaultSelected == 0)
            str = url + ";deviceside=true";
      	if(AppConfig.defaultSelected == 1)
            str = url + ";interface=wifi";
      }

		HttpConnection conn = (HttpConnection)Connector.open(str);
		return conn;
	}

	public static SocketConnection openSocket(String url) throws IOException {
		String address = url;
		if(AppConfig.protocolVersion.equals("2"))
      {
			if(AppConfig.defaultSelected == 0)
			{
				address = address + ";deviceside=true";
			}
			if(AppConfig.defaultSelected == 1)
			{
				address = address + ";interface=wifi";
			}
		}
		new StringBuffer().append("Open Socket: ").append(address).toString();
		return (SocketConnection)Connector.open(address);
	}
}
