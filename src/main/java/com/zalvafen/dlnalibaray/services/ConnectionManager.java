package com.zalvafen.dlnalibaray.services;

import com.zalvafen.dlnalibaray.devices.MediaRender;
import com.zalvafen.dlnalibaray.utils.ServiceException;
import com.zalvafen.dlnalibaray.utils.interfaces.DlnaError;

import org.cybergarage.upnp.ArgumentList;

/**
 * The renderer's ConnectionManager service.
 */
public class ConnectionManager extends RenderService {

    public static final String SERVICE_TYPE = "urn:schemas-upnp-org:service:ConnectionManager:1";

    public ConnectionManager(MediaRender render) throws ServiceException {
        super(render, SERVICE_TYPE);
    }

    /** The ids of the renderer's open connections, or null after telling {@code error} why not. */
    public String getCurrentConnectionIDs(DlnaError error) {
        try {
            ArgumentList out = post(action("GetCurrentConnectionIDs"));
            return out.getArgument("ConnectionIDs").getValue();
        } catch (Exception e) {
            if (error != null) {
                error.onError("GetCurrentConnectionIDs: " + e.getMessage());
            }
            return null;
        }
    }
}
