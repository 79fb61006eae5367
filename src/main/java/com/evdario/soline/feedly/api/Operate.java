package com.evdario.soline.feedly.api;

import android.content.Context;
import android.os.RemoteException;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.data.Token;
import com.evdario.feedly.exception.AuthException;
import com.evdario.feedly.method.MethodAuth;
import com.evdario.soline.common.aidl.IServerFeedly;
import com.evdario.soline.common.packet.PacketDrawable;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketLine;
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
	private String _error;

	public Operate(Context context) {
		_context = context;
	}

	@Override
	public int connect(String uri) throws RemoteException {
		int rtn = -1;
		try {
			clearError();
			if (UtilityNetwork.getActive(_context) == null) {
				setError(_context.getString(R.string.server_err_1));
				throw new RuntimeException();
			}
			PacketUri data = TextUri.getJson(uri, PacketUri.class);
			String author = data.getAuthor();
			if (Authors.is(author)) {
				rtn = 2;
			} else throw new AuthException();
		} catch (AuthException e) {
			disconnect(_context, uri);
			rtn = 1;
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}

	@Override
	public int disconnect(String uri) throws RemoteException {
		int rtn = -1;
		try {
			clearError();
			if (uri != null) disconnect(_context, uri);
			else disconnect(_context);
			rtn = 0;
		} catch (Exception e) {
			setError(e);
		}
		return rtn;
	}

	@Override
	public int getState(String uri) throws RemoteException {
		int rtn = -1;
		try {
			clearError();
			PacketUri data = TextUri.getJson(uri, PacketUri.class);
			String author = data.getAuthor();
			rtn = (Authors.is(author)) ? 2 : 0;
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
			PacketUri uri2 = TextUri.getJson(uri, PacketUri.class);
			String resource = uri2.getResource();
			String author = uri2.getAuthor();
			Line func = Lines.get(resource);
			Feedly instance = getInstance(author);
			PacketLine data = func.getLine(_context, instance, uri2);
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
	public String getEntry(String uri) throws RemoteException {
		String rtn = null;
		try {
			clearError();
			PacketUri uri2 = TextUri.getJson(uri, PacketUri.class);
			String resource = uri2.getResource();
			String author = uri2.getAuthor();
			Line func = Lines.get(resource);
			Feedly instance = getInstance(author);
			PacketEntry data = func.getEntry(_context, instance, uri2);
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
			PacketUri uri2 = TextUri.getJson(uri, PacketUri.class);
			String resource = uri2.getResource();
			String author = uri2.getAuthor();
			Line func = Lines.get(resource);
			Feedly instance = getInstance(author);
			PacketEntry data = func.getEntryLast(_context, instance, uri2, sequence);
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
			PacketUri uri2 = TextUri.getJson(uri, PacketUri.class);
			String resource = uri2.getResource();
			String author = uri2.getAuthor();
			Line func = Lines.get(resource);
			Feedly instance = getInstance(author);
			PacketEntry data = func.getEntryNext(_context, instance, uri2, sequence);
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
			PacketUri uri2 = TextUri.getJson(uri, PacketUri.class);
			String resource = uri2.getResource();
			String author = uri2.getAuthor();
			Line func = Lines.get(resource);
			Feedly instance = getInstance(author);
			PacketEntry data = func.getEntryPrev(_context, instance, uri2, sequence);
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
			PacketUri uri2 = TextUri.getJson(uri, PacketUri.class);
			String resource = uri2.getResource();
			String author = uri2.getAuthor();
			Action func = Actions.get(resource);
			Feedly instance = getInstance(author);
			PacketEntry data = func.action(_context, instance, uri2);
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
			if (kind == 0) rtn = _context.getString(R.string.server_name);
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
			int id = 0;
			if (kind == 0) id = R.drawable.ic_launcher;
			else if (kind == 1) id = R.drawable.icon_server;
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
			PacketUri uri2 = TextUri.getJson(uri, PacketUri.class);
			String resource = uri2.getResource();
			Line func = Lines.get(resource);
			int id = func.getDrawableId(_context, uri2);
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
		if (_error == null) _error = text;
	}

	private void setError(Throwable tr) {
		try {
			setError(tr.getMessage());
		} catch (Exception e) {}
	}

	///////////////////////////////////////////////////////////////////////////

	private final static Feedly getInstance(String author) throws Exception {
		DataMain.Auth.Record data = Authors.get(author);
		if (!Authors.isExpires(data)) {
			Token token = MethodAuth.updateToken(data.refresh, API.CLIENT.ID, API.CLIENT.SECRET);
			Authors.update(author, token);
			data = Authors.get(author);
		}
		return new Feedly(data.access);
	}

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
