/*
 * Parses INI text from a reader into a map from section name to Properties. All parsing happens
 * once in the constructor; the getters only look up that map. Sections keep the order in which
 * they first appear, and a repeated header adds keys to the same section.
 */
package com.cynono.android.update;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 读取INI格式：[section] 下的 key=value 行；空行和以;或#开头的行忽略，第一个section之前的键值忽略
 */
public class IniReader
{
	/**
	 * Insertion-ordered, so getSections lists sections in file order.
	 */
	private final Map<String, Properties> sections = new LinkedHashMap<String, Properties>();

	public IniReader(BufferedReader reader) throws IOException
	{
		Properties current = null;
		String line;
		while ((line = reader.readLine()) != null)
		{
			line = line.trim();
			if (line.length() == 0 || line.startsWith(";") || line.startsWith("#"))
			{
				continue;
			}
			if (line.startsWith("[") && line.endsWith("]"))
			{
				String name = line.substring(1, line.length() - 1).trim();
				current = sections.get(name);
				if (current == null)
				{
					current = new Properties();
					sections.put(name, current);
				}
			}
			else if (current != null)
			{
				int i = line.indexOf('=');
				// A key needs at least one character before '=': "=v" and lines with no '=' are
				// dropped. A later duplicate key overwrites, so "a=1" followed by "a=2" leaves
				// "2".
				if (i > 0)
				{
					current.setProperty(line.substring(0, i).trim(), line.substring(i + 1).trim());
				}
			}
		}
		// The reader is closed once the last line has been read, so the caller must not use it
		// afterwards.
		reader.close();
	}

	public Set<String> getSections()
	{
		return sections.keySet();
	}

	public Properties getProperties(String section)
	{
		return sections.get(section);
	}

	public String getValue(String section, String key)
	{
		Properties p = sections.get(section);
		return p == null ? null : p.getProperty(key);
	}
}
