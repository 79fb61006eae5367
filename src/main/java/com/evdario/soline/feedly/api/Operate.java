/*
 * Exposes the Feedly service to other processes through a binder stub; each remote call decodes
 * its JSON uri into a PacketUri, picks a Line or Action handler by resource, and runs it against a
 * Feedly client built for the packet's author. Errors never cross the binder as exceptions: each
 * method clears _error, catches everything, records a message and returns a sentinel (ERR state,
 * null or false), so callers read getError() afterwards. An AuthException drops the author's
 * stored login and cached data through the static disconnect helpers.
 */
package com.evdario.soline.feedly.api;

import android.content.Context;
import android.os.RemoteException;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.data.Token;
import com.evdario.feedly.exception.AuthException;
import com.evdario.feedly.method.MethodAuth;
import com.evdario.soline.common.aidl.IServerFeedly;
import com.evdario.soline.common.packet.PacketConnect;
import com.evdario.soline.common.packet.PacketDrawable;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketLine;
import com.evdario.soline.common.packet.PacketString;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.common.utility.UtilityDownload;
import com.evdario.soline.common.utility.UtilityNetwork;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.action.Action;
import com.evdario.soline.feedly.api.line.Line;
import com.evdario.soline.feedly.data.DataMain;
import com.evdario.soline.feedly.packet.PacketUri;

public class Operate extends IServerFeedly.Stub {
	
	private final Context _context;
	/**
	 * Last failure message; it is reset at the start of each call and only the first message set
	 * after that reset is kept.
	 */
	private String _error;

	public Operate(Context context) {
		_context = context;
	}

	@Override
	public int connect(String uri) throws RemoteException {
		int rtn = PacketConnect.STATE.ERR;
		try {
			clearError();
			// With no active network the localized message is set first; the RuntimeException
			// thrown next reaches the generic catch, whose setError(e) cannot overwrite it because
			// setError keeps the first message.
			if (UtilityNetwork.getActive(_context) == null) {
				setError(_context.getString(R.string.server_err_1));
				throw new RuntimeException();
			}
			PacketUri data = TextUri.getJson(uri, PacketUri.class);
			String author = data.getAuthor();
			// An author unknown to Authors is treated as an auth failure, so its leftovers are
			// removed and AUTH is returned instead of ERR.
			if (Authors.is(author)) {
				rtn = PacketConnect.STATE.ON;
			} else throw new AuthException();
		} catch (AuthException e) {
			disconnect(_context, uri);
			rtn = PacketConnect.STATE.AUTH;
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}

	@Override
	public int disconnect(String uri) throws RemoteException {
		int rtn = PacketConnect.STATE.ERR;
		try {
			clearError();
			// A null uri logs out every author and wipes all caches; otherwise only the author
			// named in the uri is removed.
			if (uri != null) disconnect(_context, uri);
			else disconnect(_context);
			rtn = PacketConnect.STATE.OFF;
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}

	@Override
	public int getState(String uri) throws RemoteException {
		int rtn = PacketConnect.STATE.ERR;
		try {
			clearError();
			PacketUri data = TextUri.getJson(uri, PacketUri.class);
			String author = data.getAuthor();
			// Only checks whether the author is known to Authors; it makes no network call and
			// does not check token validity.
			rtn = (Authors.is(author)) ? PacketConnect.STATE.ON : PacketConnect.STATE.OFF;
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}

	@Override
	public String getLine(String uri) throws RemoteException {
		String rtn = null;
		try {
			clearError();
			PacketUri packet = TextUri.getJson(uri, PacketUri.class);
			String resource = packet.getResource();
			String author = packet.getAuthor();
			Line line = Lines.get(resource);
			// May refresh the access token before the Line runs; any AuthException from here or
			// from the Line lands in the catch below.
			Feedly feedly = getInstance(author);
			PacketLine data = line.getLine(_context, feedly, packet);
			rtn = data.toString();
		} catch (AuthException e) {
			// Auth failure removes this author's stored login and cached data, and the caller gets
			// null plus a localized message rather than the exception's text.
			disconnect(_context, uri);
			setError(_context.getString(R.string.server_err_2));
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}

	@Override
	public String getEntry(String uri) throws RemoteException {
		String rtn = null;
		try {
			clearError();
			PacketUri packet = TextUri.getJson(uri, PacketUri.class);
			String resource = packet.getResource();
			String author = packet.getAuthor();
			Line line = Lines.get(resource);
			Feedly feedly = getInstance(author);
			PacketEntry data = line.getEntry(_context, feedly, packet);
			rtn = data.toString();
		} catch (AuthException e) {
			disconnect(_context, uri);
			setError(_context.getString(R.string.server_err_2));
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}

	@Override
	public String getEntryLast(String uri, long sequence) throws RemoteException {
		String rtn = null;
		try {
			clearError();
			PacketUri packet = TextUri.getJson(uri, PacketUri.class);
			String resource = packet.getResource();
			String author = packet.getAuthor();
			Line line = Lines.get(resource);
			Feedly feedly = getInstance(author);
			PacketEntry data = line.getEntryLast(_context, feedly, packet, sequence);
			rtn = data.toString();
		} catch (AuthException e) {
			disconnect(_context, uri);
			setError(_context.getString(R.string.server_err_2));
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}

	@Override
	public String getEntryNext(String uri, long sequence) throws RemoteException {
		String rtn = null;
		try {
			clearError();
			PacketUri packet = TextUri.getJson(uri, PacketUri.class);
			String resource = packet.getResource();
			String author = packet.getAuthor();
			Line line = Lines.get(resource);
			Feedly feedly = getInstance(author);
			PacketEntry data = line.getEntryNext(_context, feedly, packet, sequence);
			rtn = data.toString();
		} catch (AuthException e) {
			disconnect(_context, uri);
			setError(_context.getString(R.string.server_err_2));
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}

	@Override
	public String getEntryPrev(String uri, long sequence) throws RemoteException {
		String rtn = null;
		try {
			clearError();
			PacketUri packet = TextUri.getJson(uri, PacketUri.class);
			String resource = packet.getResource();
			String author = packet.getAuthor();
			Line line = Lines.get(resource);
			Feedly feedly = getInstance(author);
			PacketEntry data = line.getEntryPrev(_context, feedly, packet, sequence);
			rtn = data.toString();
		} catch (AuthException e) {
			disconnect(_context, uri);
			setError(_context.getString(R.string.server_err_2));
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}

	@Override
	public String getWatch(String uri, long sequence, long time) throws RemoteException {
		return null;
	}

	@Override
	public String action(String uri) throws RemoteException {
		String rtn = null;
		try {
			clearError();
			PacketUri packet = TextUri.getJson(uri, PacketUri.class);
			String resource = packet.getResource();
			String author = packet.getAuthor();
			// Actions are chosen by resource the same way Lines are, and get the same auth
			// handling.
			Action action = Actions.get(resource);
			Feedly feedly = getInstance(author);
			PacketEntry data = action.action(_context, feedly, packet);
			rtn = data.toString();
		} catch (AuthException e) {
			disconnect(_context, uri);
			setError(_context.getString(R.string.server_err_2));
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}

	@Override
	public boolean download(String uri, String dest) throws RemoteException {
		boolean rtn = false;
		try {
			clearError();
			UtilityDownload.download(_context, uri, dest);
			rtn = true;
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}

	@Override
	public boolean clear() throws RemoteException {
		boolean rtn = false;
		try {
			clearError();
			// Clears cached and temporary data for every author but leaves the author records,
			// unlike disconnect(null).
			Cache.clear();
			Temp.clear();
			rtn = true;
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}

	@Override
	public String getString(int kind) throws RemoteException {
		String rtn = null;
		try {
			clearError();
			// Any kind other than NAME returns null without setting an error.
			if (kind == PacketString.KIND.NAME) rtn = _context.getString(R.string.server_name);
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}

	@Override
	public String getDrawable(int kind) throws RemoteException {
		String rtn = null;
		try {
			clearError();
			// Zero marks an unmatched kind, so unknown kinds yield null rather than a packet.
			int id = 0;
			if (kind == PacketDrawable.KIND.ICON) id = R.drawable.ic_launcher;
			else if (kind == PacketDrawable.KIND.SERVER) id = R.drawable.icon_server;
			if (id != 0) rtn = PacketDrawable.build("com.evdario.soline.feedly", id).toString();
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}
	
	@Override
	public String getDrawableUri(String uri) throws RemoteException {
		String rtn = null;
		try {
			clearError();
			PacketUri packet = TextUri.getJson(uri, PacketUri.class);
			String resource = packet.getResource();
			Line line = Lines.get(resource);
			// The Line decides the drawable; a returned id of 0 yields null.
			int id = line.getDrawableId(_context, packet);
			if (id != 0) rtn = PacketDrawable.build("com.evdario.soline.feedly", id).toString();
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}

	@Override
	public String getError() throws RemoteException {
		return _error;
	}

	///////////////////////////////////////////////////////////////////////////

	private void clearError() {
		_error = null;
	}

	private void setError(String text) {
		// First message wins, so a more specific message set earlier in the same call survives the
		// generic catch; a null text leaves _error unset.
		if (_error == null) _error = text;
	}

	private void setError(Throwable tr) {
		try {
			// Exceptions with no message pass null here, so getError() reports null for them.
			setError(tr.getMessage());
		} catch (Exception e) {}
	}

	///////////////////////////////////////////////////////////////////////////

	private final static Feedly getInstance(String author) throws Exception {
		// When the stored record is no longer valid, the refresh token is exchanged for a new
		// Token, saved, and the record re-read so the client gets the new access token.
		DataMain.Auth.Record data = Authors.get(author);
		if (!Authors.isValid(data)) {
			Token token = MethodAuth.updateToken(data.refresh, API.CLIENT.ID, API.CLIENT.SECRET);
			Authors.update(author, token);
			data = Authors.get(author);
		}
		return new Feedly(data.access);
	}

	/**
	 * Best effort: all failures are swallowed so it can run from inside catch blocks. Cached and
	 * temporary data are removed only when Authors has an id for the author; the author record is
	 * deleted either way.
	 */
	private final static void disconnect(Context context, String uri) {
		try {
			PacketUri data = TextUri.getJson(uri, PacketUri.class);
			String author = data.getAuthor();
			Long auth = Authors.getId(author);
			if (auth != null) {
				Cache.clear(auth.longValue(), author);
				Temp.clear(auth.longValue(), author);
			}
			Authors.delete(author);
		} catch (Exception e) {}
	}

	private final static void disconnect(Context context) {
		try {
			Cache.clear();
			Temp.clear();
			Authors.delete();
		} catch (Exception e) {}
	}
}
