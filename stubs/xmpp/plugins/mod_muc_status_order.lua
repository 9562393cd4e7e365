-- Prosody plugin (VirtualHost): puts status 201 last in MUC presence, since Smack 2.2.1 keeps only
-- the last status code and MultiUserChat.create() looks for 201.
local st = require "util.stanza";
module:hook("presence/full", function(event)
	local x = event.stanza:get_child("x", "http://jabber.org/protocol/muc#user");
	if not x then return; end
	local found = false;
	x:maptags(function (tag)
		if tag.name == "status" and tag.attr.code == "201" then found = true; return nil; end
		return tag;
	end);
	if found then x:add_direct_child(st.stanza("status", { code = "201" })); end
end, 1000);
