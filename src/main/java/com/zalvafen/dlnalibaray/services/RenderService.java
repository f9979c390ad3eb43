package com.zalvafen.dlnalibaray.services;

import com.zalvafen.dlnalibaray.devices.MediaRender;
import com.zalvafen.dlnalibaray.utils.ActionNotFoundException;
import com.zalvafen.dlnalibaray.utils.ActionPostErrorException;
import com.zalvafen.dlnalibaray.utils.ServiceException;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.UPnPStatus;

/**
 * One UPnP service of a renderer, with the sending of its actions.
 */
abstract class RenderService {

    private final Service service;

    RenderService(MediaRender render, String serviceType) throws ServiceException {
        Service found = render == null ? null : render.getDevice().getService(serviceType);
        if (found == null) {
            throw new ServiceException("no " + serviceType + " on "
                    + (render == null ? "no renderer" : render.getFriendlyName()));
        }
        this.service = found;
    }

    Action action(String name) throws ActionNotFoundException {
        Action action = service.getAction(name);
        if (action == null) {
            throw new ActionNotFoundException(name);
        }
        return action;
    }

    /** Sends the action and gives its output arguments. */
    ArgumentList post(Action action) throws ActionPostErrorException {
        if (!action.postControlAction()) {
            UPnPStatus status = action.getStatus();
            throw new ActionPostErrorException(action.getName() + ": "
                    + (status == null ? "no answer" : status.getCode() + " " + status.getDescription()));
        }
        return action.getOutputArgumentList();
    }
}
