/*
 * Checks the Pchat plugin end to end by feeding console lines to the Server stub and comparing
 * everything printed with an expected transcript. Each test deletes the plugin's saved config and
 * then starts a fresh server, so the plugin comes up with chat on and its bundled defaults, and
 * the file it writes can be inspected. The helper type swaps System.out for a buffer while its
 * lines run, so each case sees only the messages its own lines produced. Players exist from their
 * first mention, so op and perm lines must come before the commands that need them.
 */
package me.zenmetro.pchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Drives the plugin as the server stand-in loads it from target/classes.
class PchatmainTest {
	/**
	 * The plugin's data folder as the Server stub builds it from the name in plugin.yml; deleting
	 * the file before each test makes the plugin write its defaults again.
	 */
	final Path config = Path.of("plugins/Pchat/config.yml");
	Server server;

	@BeforeEach
	void start() throws Exception {
		Files.deleteIfExists(config);
		// A new server per test keeps chat state, ops and permissions from leaking between cases.
		server = new Server("classes");
	}

	String type(String... lines) throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// An auto-flushing UTF-8 stream keeps the § colour codes intact in the buffer, and the
		// finally block restores the real System.out even when a line throws.
		System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
		try {
			for (String line : lines) server.console(line);
		} finally {
			System.setOut(out);
		}
		return buffer.toString(StandardCharsets.UTF_8);
	}

	@Test
	void statusAndHelp() throws Exception {
		String out = type("A: /pchat", "A: /PublicChat", "A: /pchat help");
		// Three pieces means the status line appears exactly twice among the three commands.
		assertEquals(3, out.split("Chat status: §ctrue").length);
		assertTrue(out.contains("[A] §9For reload the plugin type §c/pchat reload§9."));
		// Lines without a player prefix run as the console, and the test expects them to print
		// nothing at all.
		assertEquals("", type("pchat", "publicchat off"));
		assertEquals("<A> hi\n", type("A: hi"));
	}

	@Test
	void offAndOnNeedTheirNodes() throws Exception {
		// The stub lower-cases perm nodes, so Pchat.off and pchat.ON both count; each player holds
		// only one node and is refused the other action.
		assertEquals("""
				[B] §cYou don't have permission
				[A] chat is off!
				[A] §cYou don't have permission
				[B] chat is on!
				""", type("perm A Pchat.off", "perm B pchat.ON", "B: /pchat off", "A: /pchat off",
				"A: /pchat on", "B: /pchat on"));
	}

	@Test
	void chatOffRefusesChatAndPrivateCommandsWithoutPchatChat() throws Exception {
		// A is op and C holds pchat.chat, so only B is blocked: its chat and seven private-message
		// commands are refused in any case, /list is not, and C's /msg reaches the server.
		assertEquals("""
				[A] chat is off!
				[B] §4Public chat disabled.
				<C> hi
				<A> hi
				""" + "[B] §4Commands disabled.\n".repeat(7) + """
				[B] Unknown command.
				[C] Unknown command.
				""", type("op A", "perm C Pchat.chat", "A: /pchat off", "B: hi", "C: hi", "A: hi",
				"B: /me x", "B: /TELL A x", "B: /w", "B: /Msg", "B: /helpop", "B: /mail", "B: /r",
				"B: /list", "C: /msg A x"));
		// With chat back on, B chats again and /msg is passed on to the server.
		assertEquals("""
				[A] chat is on!
				<B> hi
				[B] Unknown command.
				""", type("A: /pchat on", "B: hi", "B: /msg A x"));
	}

	@Test
	void reloadReadsBlockAllCommands() throws Exception {
		// Right after enable the plugin has already saved its defaults, which pins the default
		// value.
		assertEquals("BlockAllCommands: false\n", Files.readString(config));
		Files.writeString(config, "BlockAllCommands: true\n");
		// Before R's permitted reload, B's unpermitted /pchat reload and first /list print one
		// Unknown command and no block; afterwards non-op B is refused even /list and /pchat while
		// op A is not.
		assertEquals("""
				[A] chat is off!
				[B] Unknown command.
				[R] Config file reloaded!
				[B] §4Commands disabled.
				[B] §4Commands disabled.
				[A] Unknown command.
				[A] chat is on!
				[B] Unknown command.
				""", type("op A", "A: /pchat off", "B: /pchat reload", "B: /list", "perm R Pchat.reload",
				"R: /pchat reload", "B: /list", "B: /pchat", "A: /list", "A: /pchat on", "B: /list"));
	}

	@Test
	void serverReloadEnablesItWithChatOn() throws Exception {
		// A server reload builds the plugin anew, so the off state set earlier is lost and B can
		// chat.
		assertEquals("[A] chat is off!\n<B> hi\n", type("op A", "A: /pchat off", "reload", "B: hi"));
	}

	@Test
	void openChatKeepsAnEarlierCancel() {
		// Calls the handler directly with no server; an event cancelled earlier must stay
		// cancelled while chat is open.
		AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(new Player("B"), "hi");
		chat.setCancelled(true);
		new Pchatmain().onPlayerChat(chat);
		assertTrue(chat.isCancelled());
	}
}
