/*
 * Checks the Pchat plugin end to end by feeding console lines to the Server stub and comparing the
 * printed output, with a new server for each test and System.out swapped for a buffer inside type.
 * In these cases only ops may use /pchat at all, and turning chat off refuses chat and
 * private-message commands for every non-op.
 */
package me.zenmetro.pchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Drives the plugin as the server stand-in loads it from target/classes.
class PchatmainTest {
	Server server;

	@BeforeEach
	void start() throws Exception {
		// A fresh server per test, so ops and the chat switch start over.
		server = new Server("classes");
	}

	String type(String... lines) throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// The auto-flushing UTF-8 stream keeps the § codes, and the finally block restores
		// System.out even if a line throws.
		System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
		try {
			for (String line : lines) server.console(line);
		} finally {
			System.setOut(out);
		}
		return buffer.toString(StandardCharsets.UTF_8);
	}

	@Test
	void statusAndHelpForOp() throws Exception {
		String out = type("op A", "A: /pchat", "A: /PublicChat help");
		// The first command's output opens with the header, then the status in red.
		assertTrue(out.startsWith("[A] §9------Pchat------\n[A] §9Chat status: §ctrue§9."));
		assertTrue(out.endsWith("[A] §9For chat status type §c/pchat§9.\n"));
		assertEquals("", type("pchat", "publicchat off"));
	}

	@Test
	void everyPchatFromNonOpIsRefused() throws Exception {
		// Holding pchat.off is not enough: status, off and help each give one refusal, three in
		// all.
		assertEquals("[B] §cYou don't have permission\n".repeat(3),
				type("perm B Pchat.off", "B: /pchat", "B: /pchat off", "B: /publicchat help"));
	}

	@Test
	void chatOffRefusesChatAndPrivateCommandsForNonOps() throws Exception {
		// Only op A passes while chat is off; /list is not blocked, and A's /msg reaches the
		// server.
		assertEquals("""
				[A] chat is off!
				[B] §4Public chat disabled.
				<A> hi
				""" + "[B] §4Commands disabled.\n".repeat(7) + """
				[B] Unknown command.
				[A] Unknown command.
				[A] chat is on!
				<B> hi
				[B] Unknown command.
				""", type("op A", "A: /pchat off", "B: hi", "A: hi", "B: /me x", "B: /TELL A x", "B: /w",
				"B: /Msg", "B: /helpop", "B: /mail", "B: /r", "B: /list", "A: /msg B x", "A: /pchat on",
				"B: hi", "B: /msg A x"));
	}

	@Test
	void openChatKeepsAnEarlierCancel() {
		AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(new Player("B"), "hi");
		chat.setCancelled(true);
		new Pchatmain().onPlayerChat(chat);
		assertTrue(chat.isCancelled());
	}
}
