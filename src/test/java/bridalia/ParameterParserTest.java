/*
 * Tests ParameterParser.parse on separator-delimited name=value text: quoted values, names without
 * values, escaped quotes, a chosen separator and optional lower-casing of names.
 */
package bridalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

/**
 * ParameterParser.parse.
 */
public class ParameterParserTest {

  @Test
  public void parsesPairsQuotedSeparatorsAndNamesWithoutValues() {
    // b has no equals sign and c has an empty value; both stay as keys with null values, and the
    // quoted value of d keeps its semicolon.
    Map params = new ParameterParser().parse("a=1; b; c= ; d=\"x;y\"", ';');
    assertEquals(4, params.size());
    assertEquals("1", params.get("a"));
    assertTrue(params.containsKey("b"));
    assertNull(params.get("b"));
    assertNull(params.get("c"));
    assertEquals("x;y", params.get("d"));
  }

  @Test
  public void escapedQuoteDoesNotEndQuotedValue() {
    // Escaped quotes do not close the quoted value and keep their backslashes, so the semicolon
    // between them stays in e.
    Map params = new ParameterParser().parse("e=\"say \\\"hi;\\\" now\"; f=2", ';');
    assertEquals("say \\\"hi;\\\" now", params.get("e"));
    assertEquals("2", params.get("f"));
  }

  @Test
  public void chosenSeparatorAndLowerCaseNames() {
    ParameterParser parser = new ParameterParser();
    // By default, names keep their case.
    assertEquals("V", parser.parse("Name=V,x=1", ',').get("Name"));
    parser.setLowerCaseNames(true);
    // Lower-casing changes names but not values, and the comma inside quotes does not split the
    // pair.
    Map params = parser.parse("Name=V, Other=\"a,b\"", ',');
    assertEquals("V", params.get("name"));
    assertEquals("a,b", params.get("other"));
  }
}
