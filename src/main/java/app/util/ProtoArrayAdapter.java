/*
 * Binds its generic superclass to PushEnvelope and adds no members of its own.
 */
package app.util;

import app.util.PushMessages.PushEnvelope;

final class ProtoArrayAdapter extends com.google.tagmanager.protobuf.nano.c.a<PushEnvelope> {

}
