-- Prosody plugin (MUC component): lets a groupchat-1.0 join (Smack's GroupChat.join, no MUC <x/>)
-- create a room, by adding the <x xmlns='http://jabber.org/protocol/muc'/> that prosody wants.
local st = require "util.stanza";
module:hook("presence/full", function(event)
	local stanza = event.stanza;
	if stanza.attr.type == nil and not stanza:get_child("x", "http://jabber.org/protocol/muc") then
		stanza:add_direct_child(st.stanza("x", { xmlns = "http://jabber.org/protocol/muc" }));
	end
end, 10);
