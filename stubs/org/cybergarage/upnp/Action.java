// Stand-in for CyberLink for Java (org.cybergarage.upnp), which no registry serves: a UPnP action,
// sent as a SOAP request to its service's control URL. The answer's arguments become the output
// argument list; a fault's UPnP error (or the HTTP status) becomes the status.
package org.cybergarage.upnp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Action {
    private final Service service;
    private final String name;
    private final Map<String, String> input = new LinkedHashMap<String, String>();
    private final ArgumentList output = new ArgumentList();
    private UPnPStatus status;

    Action(Service service, String name) {
        this.service = service;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setArgumentValue(String argName, String value) {
        input.put(argName, value);
    }

    public ArgumentList getOutputArgumentList() {
        return output;
    }

    public UPnPStatus getStatus() {
        return status;
    }

    /** Sends the action; true when the device answered with success. */
    public boolean postControlAction() {
        output.clear();
        status = null;
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>");
        body.append("<u:").append(name).append(" xmlns:u=\"").append(service.serviceType).append("\">");
        for (Map.Entry<String, String> a : input.entrySet()) {
            body.append('<').append(a.getKey()).append('>')
                    .append(escape(a.getValue()))
                    .append("</").append(a.getKey()).append('>');
        }
        body.append("</u:").append(name).append("></s:Body></s:Envelope>");
        try {
            HttpURLConnection conn = (HttpURLConnection) service.controlUrl.openConnection();
            conn.setConnectTimeout(Device.TIMEOUT_MS);
            conn.setReadTimeout(Device.TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            conn.setRequestProperty("SOAPACTION", "\"" + service.serviceType + "#" + name + "\"");
            byte[] bytes = body.toString().getBytes("UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(bytes);
            }
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            Document doc = in == null ? null : parse(in);
            conn.disconnect();
            if (code == HttpURLConnection.HTTP_OK && doc != null) {
                readOutput(doc);
                return true;
            }
            status = readError(doc, code, conn.getResponseMessage());
        } catch (Exception e) {
            status = new UPnPStatus(-1, String.valueOf(e.getMessage()));
        }
        return false;
    }

    private static String escape(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Document parse(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        in.close();
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(buf.toByteArray()));
    }

    private void readOutput(Document doc) {
        NodeList responses = doc.getElementsByTagNameNS("*", name + "Response");
        if (responses.getLength() == 0) {
            return;
        }
        NodeList args = responses.item(0).getChildNodes();
        for (int i = 0; i < args.getLength(); i++) {
            Node a = args.item(i);
            if (a.getNodeType() == Node.ELEMENT_NODE) {
                output.add(new Argument(a.getLocalName() != null ? a.getLocalName() : a.getNodeName(), a.getTextContent()));
            }
        }
    }

    private static UPnPStatus readError(Document doc, int httpCode, String httpMessage) {
        if (doc != null) {
            NodeList codes = doc.getElementsByTagNameNS("*", "errorCode");
            NodeList texts = doc.getElementsByTagNameNS("*", "errorDescription");
            if (codes.getLength() > 0) {
                try {
                    return new UPnPStatus(Integer.parseInt(codes.item(0).getTextContent().trim()),
                            texts.getLength() > 0 ? texts.item(0).getTextContent().trim() : "");
                } catch (NumberFormatException ignored) {
                    // falls back to the HTTP status
                }
            }
        }
        return new UPnPStatus(httpCode, httpMessage);
    }
}
