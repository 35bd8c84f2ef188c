/*
 * Sends tracking events as one HTTP GET request whose query string is built from named parameters.
 * Each public entry point leads into trackEvent. trackEvent checks uid, type and name on the
 * caller's thread, fetches an attribution id for install and visit events, and then starts a new
 * thread. That thread assembles the parameter list, URL-encodes it into the query string, reads
 * the whole response and prints it. No state is shared between calls: each event gets its own
 * thread, and failures are only printed to standard output.
 */
package com.quaratra.griffin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AdNetworkManager {

	private static final String LOGTAG = "AdNetworkManager";

	public static void initNanigans() {

	}

	/**
	 * Holds a named parameter with one or more values. A single value is sent as name=value;
	 * several values are sent as name[0]=a&name[1]=b.
	 */
	public static class NanigansEventParameter {
		private final String name;
		private final String[] value;

		public NanigansEventParameter(String name, String... value) {
			this.name = name;
			this.value = value;
		}
	}

	public static void trackNanigansEvent(String uid, String type, String name, String fb_app_id) {
		// The placeholder has a null name, so trackEvent's loop drops it. Only the built-in fields
		// and a generated unique id are sent.
		trackEvent(uid, type, name, fb_app_id, new NanigansEventParameter(null, ""));
	}

	public static void trackNanigansEvent(String uid, String type, String name,
			NanigansEventParameter... eventParameter) {
		// Because "" is passed rather than null, fb_app_id is still sent, with an empty value.
		trackEvent(uid, type, name, "", eventParameter);
	}

	public static void trackEvent(String uid, String type, String name, String fb_app_id,
			NanigansEventParameter... eventParameter) {
		// uid, type and name are checked in that order, and each must be non-blank. The first one
		// that fails is printed and nothing is sent.
		if (uid != null && uid.trim().length() != 0) {
			if (type != null && type.trim().length() != 0) {
				if (name != null && name.trim().length() != 0) {
					final String attributionIdFinal;
					// Only install and visit events (matched in any case) carry an attribution id.
					// An exception or a blank id aborts the whole event instead of sending it
					// without the id.
					if (type.equalsIgnoreCase("install") || type.equalsIgnoreCase("visit")) {
						String attributionId = null;
						try {
							attributionId = PlatformFacebook.getAttributionId();
						} catch (Exception e) {
							System.out.println("Error getting FB attribution id!");
							e.printStackTrace();
							return;
						}
						if (attributionId == null || attributionId.trim().length() == 0) {
							System.out.println("TRACK EVENT : attribution is null/empty?!");
							return;
						}
						attributionIdFinal = attributionId;
					} else {
						attributionIdFinal = null;
					}

					// The request runs on its own thread so the caller never blocks on the
					// network. The thread reads the method's parameters, which are effectively
					// final.
					new Thread(new Runnable() {

						@Override
						public void run() {
							// The extra 6 covers the built-in parameters type, fb_app_id,
							// fb_attr_id, user_id, name and unique.
							List<NanigansEventParameter> list = new ArrayList<NanigansEventParameter>(
									6 + ((eventParameter == null) ? 0 : eventParameter.length));
							list.add(new NanigansEventParameter("type", type));
							if (fb_app_id != null) {
								list.add(new NanigansEventParameter("fb_app_id", fb_app_id));
							}
							if (attributionIdFinal != null) {
								list.add(new NanigansEventParameter("fb_attr_id", attributionIdFinal));
							}
							list.add(new NanigansEventParameter("user_id", uid));
							list.add(new NanigansEventParameter("name", name));
							// Caller parameters with a null name or null values are dropped. The
							// first caller parameter named "unique" stops the generated one from
							// being added.
							boolean hasUnique = false;
							if (eventParameter != null) {
								for (NanigansEventParameter param : eventParameter) {
									if (param == null || param.name == null || param.value == null)
										continue;
									list.add(param);
									if (!hasUnique) {
										hasUnique = param.name.equals("unique");
									}
								}
							}
							if (!hasUnique) {
								// A random UUID with its dashes removed gives a 32-character hex
								// id.
								list.add(new NanigansEventParameter("unique", UUID.randomUUID().toString()
										.replaceAll("-", "")));
							}
							InputStream is = null;
							ByteArrayOutputStream baos = null;
							try {
								StringBuilder sb = null;
								// The builder is created on the first parameter, so that parameter
								// follows "?" and every later one follows "&". The list always
								// holds "type", so sb is non-null by the time the URL is opened.
								for (NanigansEventParameter param : list) {
									if (param == null || param.name == null || param.value == null)
										continue;
									if (sb == null)
										sb = new StringBuilder("http://api.nanigans.com/mobile.php?");
									else
										sb.append("&");
									if (param.value.length == 1) {
										sb.append(param.name).append("=")
												.append(URLEncoder.encode(param.value[0], "UTF-8"));
									} else {
										// Multi-valued parameters are sent as name[i]=value
										for (int i = 0; i < param.value.length; i++) {
											if (i != 0)
												sb.append("&");
											sb.append(param.name).append("[").append(i).append("]").append("=")
													.append(URLEncoder.encode(param.value[i], "UTF-8"));
										}
									}
								}
								is = new URL(sb.toString()).openStream();
								baos = new ByteArrayOutputStream();
								byte[] buf = new byte[1024];
								// Reads until end of stream in 1 KB chunks so the full response
								// can be printed as UTF-8.
								while (true) {
									int read = is.read(buf);
									if (read != -1) {
										baos.write(buf, 0, read);
									} else {
										break;
									}
								}
								System.out.println("TRACK EVENT REQUEST " + sb.toString() + ",RESPONSE: "
										+ baos.toString("UTF-8"));
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								// Each stream is closed on its own, and close errors are ignored,
								// so one failing close does not skip the other.
								if (is != null)
									try {
										is.close();
									} catch (Exception e) {
									}
								if (baos != null)
									try {
										baos.close();
									} catch (Exception e) {
									}
							}

						}
					}).start();
				} else {
					System.out.println("TRACK EVENT ERROR: name required");
				}
			} else {
				System.out.println("TRACK EVENT ERROR: type required");
			}
		} else {
			System.out.println("TRACK EVENT ERROR: uid required");
		}
	}

	/**
	 * Same as the four-argument trackNanigansEvent.
	 */
	public static void nanigansEvent(String uid, String type, String name, String fb_app_id) {
		trackNanigansEvent(uid, type, name, fb_app_id);
	}
}
