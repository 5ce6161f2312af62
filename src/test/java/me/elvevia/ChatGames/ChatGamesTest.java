/*
 * Each test drives the ChatGames plug-in through the console server stub. start builds a fresh
 * server in a JUnit temporary plugins folder and makes Steve an operator. type feeds the server
 * console lines and tick advances its scheduler, and each returns only what was printed since it
 * began. The server, the economy and the plug-in all print to the captured System.out, so the
 * assertions match plain console text. numbers pulls out the digits a numbers game broadcast, and
 * paidWhenTwoAnswerAtOnce counts how many of two simultaneous correct answers get paid.
 */
package me.elvevia.ChatGames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Runs the plug-in in the console server as its start does, typing lines and ticking the scheduler by hand.
class ChatGamesTest {
	/**
	 * JUnit supplies a new empty folder for each test, so each server's enable writes config.yml
	 * from its defaults.
	 */
	@TempDir
	File plugins;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream console = System.out;
	private Server server;

	@BeforeEach
	void start() throws Exception {
		// This is redirected before the server is built so that the enable log lands in out, which
		// enableWritesTheDefaultConfigAndHooksVault reads without a reset.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		server = new Server(plugins);
		// The Player stub grants permissions only to operators, so Steve can run /cg while Alex
		// and Bob, who are created on their first line, cannot.
		server.handle("op Steve");
	}

	@AfterEach
	void restore() {
		System.setOut(console);
	}

	private String type(String... lines) throws Exception {
		out.reset();
		for (String line : lines) {
			server.handle(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	private String tick(int ticks) {
		out.reset();
		for (int i = 0; i < ticks; i++) {
			server.getScheduler().tick();
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	private static String numbers(String output) {
		// This captures the digits between "[ " and " ]": "The Numbers are: [ 48213 ]" gives
		// 48213.
		Matcher matcher = Pattern.compile("The Numbers are: \\[ (\\d*) \\]").matcher(output);
		assertTrue(matcher.find(), output);
		return matcher.group(1);
	}

	// Alex and Bob send the answer at once on chat threads of their own, as a server's chat does, while a payment is under way.
	private List<String> paidWhenTwoAnswerAtOnce(String answer) throws Exception {
		type("Alex: hi", "Bob: hi");
		// The list is synchronized because both chat threads may add to it at the same time.
		List<String> paid = Collections.synchronizedList(new ArrayList<>());
		CountDownLatch paying = new CountDownLatch(2);
		CountDownLatch done = new CountDownLatch(1);
		// This replaces the plug-in's economy with one that records each payee and then holds the
		// payment open until done is released, so the second answer arrives while the first
		// payment is still under way.
		ChatGames.economy = (name, amount) -> {
			paid.add(name);
			paying.countDown();
			try {
				done.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return new EconomyResponse(true);
		};
		List<Thread> chats = new ArrayList<>();
		for (String name : List.of("Alex", "Bob")) {
			Thread chat = new Thread(() -> {
				try {
					server.handle(name + ": " + answer);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			});
			chat.start();
			chats.add(chat);
		}
		// If only one answer is paid, this waits the full second and paid holds one name; if both
		// were paid, it returns at once with two.
		paying.await(1, TimeUnit.SECONDS);
		done.countDown();
		for (Thread chat : chats) {
			chat.join();
		}
		return paid;
	}

	private void editConfig(String from, String to) throws IOException {
		Path config = plugins.toPath().resolve("ChatGames/config.yml");
		// This is a plain text replacement, so if from is absent the file is written back
		// unchanged.
		Files.writeString(config, Files.readString(config).replace(from, to));
	}

	@Test
	void enableWritesTheDefaultConfigAndHooksVault() throws IOException {
		assertTrue(out.toString(StandardCharsets.UTF_8).contains("[ChatGames] Hooked into Vault!"));
		String config = Files.readString(plugins.toPath().resolve("ChatGames/config.yml"));
		assertTrue(config.contains("IntervalSeconds: 900"), config);
		assertTrue(config.contains("Question: What is the name of this plugin?"), config);
	}

	@Test
	void helpMenu() throws Exception {
		String help = type("Steve: /cg");
		assertTrue(help.contains("(to Steve) --------ChatGames--------"), help);
		assertTrue(help.contains("/cg reload || Reloads the Config."), help);
	}

	@Test
	void firstToTypeTheNumbersWinsTheReward() throws Exception {
		String quick = type("Steve: /cg 3");
		assertEquals(3, numbers(quick).length());
		assertTrue(quick.contains("Reward =$ 0"), quick);
		String answer = numbers(type("Steve: /cg 5 100"));
		assertEquals(5, answer.length());
		String win = type("Alex: " + answer);
		assertTrue(win.contains("Alex Was the First to Answer Correctly and Win!"), win);
		assertTrue(win.contains("[Economy] Alex now has $100.0"), win);
		assertTrue(win.contains("(to Alex) You have Earned: $100"), win);
		assertFalse(win.contains("<Alex>"), win);
		// Once the game is won, the same text is ordinary chat, broadcast as "<Alex> ...".
		// Carriage returns are removed so that println's line separator compares equal on any
		// platform.
		assertEquals("<Alex> " + answer + "\n", type("Alex: " + answer).replace("\r", ""));
		assertEquals(1, paidWhenTwoAnswerAtOnce(numbers(type("Steve: /cg 5 100"))).size());
	}

	@Test
	void numbersMustBeNumbers() throws Exception {
		assertTrue(type("Steve: /chatgames abc").contains("/cg <Number> ****Must be a Number****"));
		assertTrue(type("Steve: /cg x 100").contains("/cg <Number> ****Must be a Number****"));
		assertTrue(type("Steve: /cg 5 x").contains("/cg <Number> <Number> ****Must be a Number****"));
	}

	@Test
	void playersWhoAreNotOperatorsGetNothing() throws Exception {
		// Non-operators get no output at all, not even the stub's "Unknown command.", because cg
		// is a known command.
		assertEquals("", type("Bob: /cg", "Bob: /cg 3"));
	}

	@Test
	void startRepeatsNumberGamesUntilStop() throws Exception {
		assertTrue(type("Steve: /cg start").contains("You have Started the Automatic Running"));
		String game = tick(1);
		assertEquals(8, numbers(game).length());
		assertTrue(game.contains("Reward =$ 100"), game);
		// The interval is 900 seconds at 20 ticks each. The first game ran at tick 1, so the next
		// comes at tick 18001, after 17999 silent ticks and one more.
		assertEquals("", tick(20 * 900 - 1));
		numbers(tick(1));
		assertTrue(type("Steve: /cg stop").contains("You have Stopped the Automatic Running"));
		assertEquals("", tick(20 * 900));
	}

	@Test
	void reloadReadsTheEditedConfig() throws Exception {
		editConfig("IntervalNumbers: 8", "IntervalNumbers: 3");
		assertTrue(type("Steve: /cg reload").contains("Configs have been reloaded!"));
		type("Steve: /cg start");
		assertEquals(3, numbers(tick(1)).length());
	}

	@Test
	void triviaStartNewIsWonByItsAnswer() throws Exception {
		String trivia = type("Steve: /cg trivia startnew What is two plus two answer four reward 25");
		assertTrue(trivia.contains("Trivia! The Question is:  What is two plus two"), trivia);
		assertTrue(trivia.contains("Reward = $25"), trivia);
		String win = type("Alex: four");
		assertTrue(win.contains("Alex Has Answered the Trivia correctly First and has earned: $25"), win);
		assertTrue(win.contains("[Economy] Alex now has $25.0"), win);
		assertFalse(win.contains("<Alex>"), win);
		type("Steve: /cg trivia startnew Which city is the Big Apple answer New York reward 10");
		// The lower-case reply wins against the answer New York, taking Alex from $25 to $35.
		assertTrue(type("Alex: new york").contains("[Economy] Alex now has $35.0"));
		type("Steve: /cg trivia startnew Which colour is grass answer green reward 5");
		assertEquals(1, paidWhenTwoAnswerAtOnce("green").size());
		assertTrue(type("Steve: /cg trivia startnew Q answer A reward x").contains("Reward Must be A Number Cash amount."));
	}

	@Test
	void triviaStartRepeatsTheConfigQuestionsUntilTriviaStop() throws Exception {
		// With trivia on, the first scheduled game asks the config's trivia question instead of
		// starting a numbers game.
		type("Steve: /cg trivia start", "Steve: /cg start");
		String trivia = tick(1);
		assertTrue(trivia.contains("Trivia! The Question is:  What is the name of this plugin?"), trivia);
		assertTrue(type("Alex: chatgames").contains("[Economy] Alex now has $100.0"));
		type("Steve: /cg trivia stop");
		String later = tick(20 * 900);
		assertFalse(later.contains("Trivia!"), later);
		// The repeating task keeps running after trivia stop but now broadcasts a numbers game,
		// which numbers asserts.
		numbers(later);
	}
}
