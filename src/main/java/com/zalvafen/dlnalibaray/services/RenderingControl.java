package com.zalvafen.dlnalibaray.services;

import com.zalvafen.dlnalibaray.devices.MediaRender;
import com.zalvafen.dlnalibaray.utils.ActionNotFoundException;
import com.zalvafen.dlnalibaray.utils.ActionPostErrorException;
import com.zalvafen.dlnalibaray.utils.ServiceException;

import org.cybergarage.upnp.Action;

/**
 * The renderer's RenderingControl service: the volume of its master channel, 0 to 100.
 */
public class RenderingControl extends RenderService {

    public static final String SERVICE_TYPE = "urn:schemas-upnp-org:service:RenderingControl:1";

    public RenderingControl(MediaRender render) throws ServiceException {
        super(render, SERVICE_TYPE);
    }

    public int getVolume(String instanceId) throws ActionNotFoundException, ActionPostErrorException {
        Action action = action("GetVolume");
        action.setArgumentValue("InstanceID", instanceId);
        action.setArgumentValue("Channel", "Master");
        String value = post(action).getArgument("CurrentVolume").getValue();
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ActionPostErrorException("GetVolume: " + value);
        }
    }

    public boolean setVolume(int volume, String instanceId) throws ActionNotFoundException, ActionPostErrorException {
        Action action = action("SetVolume");
        action.setArgumentValue("InstanceID", instanceId);
        action.setArgumentValue("Channel", "Master");
        action.setArgumentValue("DesiredVolume", String.valueOf(volume));
        post(action);
        return true;
    }
}
