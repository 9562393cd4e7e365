-- Prosody plugin (VirtualHost): what the forum's chat code (Smack 2.2.1) expects of its server.
-- 1. The answer to a roster change comes 0.2 s after its roster push: Smack applies pushes on
--    another thread, and the chat lists the roster as soon as the answer is in.
-- 2. Smack hands stanzas to its listeners on a thread that can miss its wake-up and then sleeps
--    until the next stanza, so every stanza to a client is followed 0.1 s later by an empty iq
--    result.
-- 3. The chat asks for subscriptions and answers none (Smack's manual mode), so the server approves
--    a member's request to another member for them once each has the other in the roster: two
--    members who add each other as buddies see each other's presence. A request to a member who
--    has not added the asker waits, since approving it would put the asker in that roster and the
--    chat would refuse him as a buddy there.
local st = require "util.stanza";
local jid = require "util.jid";
local filters = require "util.filters";
local usermanager = require "core.usermanager";
local rostermanager = require "core.rostermanager";
local presence = module:depends("presence");

module:hook("iq/self/jabber:iq:roster:query", function(event)
	local stanza, origin = event.stanza, event.origin;
	if stanza.attr.type ~= "set" then return; end
	local send = origin.send;
	origin.send = function(reply)
		if reply.attr.id ~= stanza.attr.id then return send(reply); end
		origin.send = send;
		module:add_timer(0.2, function() send(reply); end);
	end;
end, 10);

module:hook("resource-bind", function(event)
	local session, pending = event.session, false;
	filters.add_filter(session, "stanzas/out", function(stanza)
		if not pending and stanza.attr.id ~= "wake" then
			pending = true;
			module:add_timer(0.1, function()
				pending = false;
				session.send(st.iq({ type = "result", id = "wake" }));
			end);
		end
		return stanza;
	end);
end);

-- user approves the waiting request of contact, as if user's client had sent "subscribed"
local function approve(user, contact)
	local node, host = jid.split(user);
	if rostermanager.load_roster(node, host)[contact] and rostermanager.is_contact_pending_in(node, host, contact) then
		presence.handle_outbound_presence_subscriptions_and_probes(prosody.hosts[host],
			st.presence({ type = "subscribed", from = user, to = contact }), user, contact);
	end
end

module:hook("presence/bare", function(event)
	local stanza = event.stanza;
	local from, to = jid.bare(stanza.attr.from), jid.bare(stanza.attr.to);
	local node, host = jid.split(from);
	if stanza.attr.type ~= "subscribe" or host ~= module.host or not usermanager.user_exists(node, host)
			or not usermanager.user_exists(jid.node(to), module.host) then
		return;
	end
	presence.handle_inbound_presence_subscriptions_and_probes(event.origin, stanza, from, to);
	approve(to, from);
	approve(from, to);
	return true;
end, 10);
