package com.zalvafen.dlnalibaray.services;

import com.zalvafen.dlnalibaray.devices.MediaRender;
import com.zalvafen.dlnalibaray.types.DIDLNode;
import com.zalvafen.dlnalibaray.utils.ActionNotFoundException;
import com.zalvafen.dlnalibaray.utils.ActionPostErrorException;
import com.zalvafen.dlnalibaray.utils.ServiceException;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.ArgumentList;

/**
 * The renderer's AVTransport service: what it plays, and play, pause, stop and seek.
 */
public class AVTransport extends RenderService {

    public static final String SERVICE_TYPE = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String DEFAULT_INSTANCE = "0";

    public AVTransport(MediaRender render) throws ServiceException {
        super(render, SERVICE_TYPE);
    }

    private Action instanceAction(String name, String instanceId) throws ActionNotFoundException {
        Action action = action(name);
        action.setArgumentValue("InstanceID", instanceId);
        return action;
    }

    /** Hands the item's address and DIDL-Lite metadata to the renderer. */
    public boolean setAVTransportURI(DIDLNode item) throws ActionNotFoundException, ActionPostErrorException {
        Action action = instanceAction("SetAVTransportURI", item.getInstanceId());
        action.setArgumentValue("CurrentURI", item.getUri());
        action.setArgumentValue("CurrentURIMetaData", item.toMetaData());
        post(action);
        return true;
    }

    public boolean play() throws ActionNotFoundException, ActionPostErrorException {
        return play(DEFAULT_INSTANCE);
    }

    public boolean play(String instanceId) throws ActionNotFoundException, ActionPostErrorException {
        Action action = instanceAction("Play", instanceId);
        action.setArgumentValue("Speed", "1");
        post(action);
        return true;
    }

    public boolean pause(String instanceId) throws ActionNotFoundException, ActionPostErrorException {
        post(instanceAction("Pause", instanceId));
        return true;
    }

    public boolean stop(String instanceId) throws ActionNotFoundException, ActionPostErrorException {
        post(instanceAction("Stop", instanceId));
        return true;
    }

    /** Goes to {@code seconds} from the start, as REL_TIME "H:MM:SS". */
    public boolean seek(int seconds, String instanceId) throws ActionNotFoundException, ActionPostErrorException {
        Action action = instanceAction("Seek", instanceId);
        action.setArgumentValue("Unit", "REL_TIME");
        action.setArgumentValue("Target", String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        post(action);
        return true;
    }

    /** The position: TrackDuration and RelTime among others. */
    public ArgumentList getCurrentVideoArgumentList(String instanceId) throws ActionNotFoundException, ActionPostErrorException {
        return post(instanceAction("GetPositionInfo", instanceId));
    }

    /** The state: CurrentTransportState among others. */
    public ArgumentList getTransportInfoArgumentList(String instanceId) throws ActionNotFoundException, ActionPostErrorException {
        return post(instanceAction("GetTransportInfo", instanceId));
    }

    /** What is loaded: CurrentURI and CurrentURIMetaData among others. */
    public ArgumentList getMediaInfoArgumentList(String instanceId) throws ActionNotFoundException, ActionPostErrorException {
        return post(instanceAction("GetMediaInfo", instanceId));
    }
}
