// Stand-in for ics-openvpn (not served): reads an OpenVPN config's directives and inline blocks.
package de.blinkt.openvpn.core

import de.blinkt.openvpn.VpnProfile
import java.io.Reader

class ConfigParser {
    class ConfigParseError(message: String) : Exception(message)

    private val directives = LinkedHashMap<String, MutableList<String>>()

    fun parseConfig(reader: Reader) {
        var block: String? = null
        val inline = StringBuilder()
        reader.readLines().map { it.trim() }.forEach { line ->
            when {
                block != null && line == "</$block>" -> {
                    directives.getOrPut(block!!) { mutableListOf() }.add(inline.toString())
                    inline.clear()
                    block = null
                }
                block != null -> inline.append(line).append('\n')
                line.isEmpty() || line.startsWith("#") || line.startsWith(";") -> {}
                line.startsWith("<") && line.endsWith(">") -> block = line.substring(1, line.length - 1)
                else -> {
                    // Only the first whitespace splits name from arguments; the rest stays one raw
                    // string, with none of the quote or escape handling the real parser does.
                    val parts = line.split(Regex("\\s+"), 2)
                    directives.getOrPut(parts[0]) { mutableListOf() }.add(parts.getOrElse(1) { "" })
                }
            }
        }
        if (block != null) throw ConfigParseError("Unterminated <$block> block")
    }

    /** A client profile needs a remote server and a tunnel device. */
    fun convertProfile(name: String): VpnProfile {
        if (directives["remote"].isNullOrEmpty()) throw ConfigParseError("No remote server in the config")
        if (directives["dev"].isNullOrEmpty()) throw ConfigParseError("No dev directive in the config")
        return VpnProfile(name, directives)
    }
}
