/*
 * Builds DIDL-Lite metadata for a media item and sends log messages to RemoteLogger under the
 * "livecast" tag. buildMetadata passes the MediaInfo fields to createMediaMetadata, which picks an
 * image, video or audio item by type code and hands it to toDidlXml to write the XML text.
 */
package unnamed;

import com.vallenix.android.dlna.MediaInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.ProtocolInfo;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.item.AudioItem;
import org.fourthline.cling.support.model.item.ImageItem;
import org.fourthline.cling.support.model.item.VideoItem;
import org.seamless.util.MimeType;

public class DlnaUtils {
	/**
	 * Only unpacks the MediaInfo fields; an unknown media type makes the call below throw.
	 */
	static String buildMetadata(MediaInfo media){
		String metaData=createMediaMetadata(media.getUri(),media.getMediaId(),media.getMediaName(),media.getMediaType());
		return metaData;
	}

	static String createMediaMetadata(String uri,String mediaID,String title,int tp){
		Res res=new Res(new MimeType("*","*"),0L,uri);
		DIDLObject itemObject=null;

		switch(tp){
			case 1:
				itemObject=new ImageItem(mediaID,"0",title,"unknow",res);
				break;
			case 2:
				itemObject=new VideoItem(mediaID,"0",title,"unknow",res);
				break;
			case 3:
				itemObject=new AudioItem(mediaID,"0",title,"unknow",res);
				break;
			default:
				throw new IllegalArgumentException("UNKNOWN MEDIA TYPE");
		}

		String metaData=toDidlXml(itemObject);
		ApeLog.logError(DlnaUtils.class,"metadata: "+metaData);
		return metaData;
	}

	static String toDidlXml(DIDLObject mediaItem){
		StringBuilder didlCode=new StringBuilder();
		// The DIDL-Lite is assembled by hand. The creator has angle brackets replaced; id,
		// title, creator and URI are XML-escaped.
		didlCode.append("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"no\"?>");
		String didlHeader="<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\"";
		didlHeader+=" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"";
		didlHeader+=" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"";
		didlHeader+=" xmlns:dlna=\"urn:schemas-dlna-org:metadata-1-0/\">";
		didlCode.append(didlHeader);

		// The restricted flag becomes "1" or "0"; the id and parent id are escaped.
		didlCode.append(String.format("<item id=\"%s\" parentID=\"%s\" restricted=\"%s\">",escapeXml(mediaItem.getId()),escapeXml(mediaItem.getParentID()),mediaItem.isRestricted()? "1" : "0"));
		didlCode.append(String.format("<dc:title>%s</dc:title>",escapeXml(mediaItem.getTitle())));

		// A null creator passes through escapeXml as null, and String.format then writes the text
		// "null".
		String creator=mediaItem.getCreator();
		if(creator!=null){
			creator=creator.replaceAll("<","_");
			creator=creator.replaceAll(">","_");
		}
		didlCode.append(String.format("<upnp:artist>%s</upnp:artist>",escapeXml(creator)));
		didlCode.append(String.format("<upnp:class>%s</upnp:class>",mediaItem.getClazz().getValue()));

		// The date is the current local time with no zone offset.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		didlCode.append(String.format("<dc:date>%s</dc:date>",sdf.format(new Date())));

		// Only the first resource is written; with no resource the item has no res element.
		Res res=mediaItem.getFirstResource();
		if(res!=null){
			String protocolInfo="";
			ProtocolInfo pi=res.getProtocolInfo();

			// Protocol info is written as protocol:network:mime:additional-info. If the resource
			// has none, the attribute is left out.
			if(pi!=null)
				protocolInfo=String.format("protocolInfo=\"%s:%s:%s:%s\"",pi.getProtocol(),pi.getNetwork(),pi.getContentFormatMimeType(),pi.getAdditionalInfo());

			ApeLog.logError(DlnaUtils.class,"protocolinfo: "+protocolInfo);
			String resolution="";
			if(res.getResolution()!=null&&res.getResolution().length()>0)
				resolution=String.format("resolution=\"%s\"",res.getResolution());

			String duration="";
			if(res.getDuration()!=null&&res.getDuration().length()>0)
				duration=String.format("duration=\"%s\"",res.getDuration());

			// Missing attributes leave blank gaps inside the tag, which XML tolerates.
			String importUri=String.format("<res %s %s %s>",protocolInfo,resolution,duration);
			didlCode.append(importUri);

			didlCode.append(escapeXml(res.getValue()));
			didlCode.append("</res>");
		}

		didlCode.append("</item>");
		didlCode.append("</DIDL-Lite>");
		return didlCode.toString();
	}

	/**
	 * The ampersand is replaced first, so entities made by later replacements are not escaped
	 * twice: "a<b" becomes "a&lt;b", not "a&amp;lt;b". Null returns null.
	 */
	private static String escapeXml(String s){
		if(s==null)
			return null;
		return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;").replace("'","&apos;");
	}

	/**
	 * The extra arguments are read as key/value pairs, and an odd one left over is dropped:
	 * log("x","a",1,"b") sends {a=1}.
	 */
	public static void log(String msg,Object...infos){
		Map<String,String>args=new HashMap<>();
		for(int i=0;i+1<infos.length;i+=2)
			args.put(String.valueOf(infos[i]),String.valueOf(infos[i+1]));
		RemoteLogger.getInstance().log("livecast",args,msg);
	}
}
