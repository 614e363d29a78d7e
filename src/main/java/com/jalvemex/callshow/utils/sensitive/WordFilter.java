/*
 * Builds a character trie of sensitive words from the raw word resource and finds those words in
 * text. init must run before doFilter, because it fills the static set of first characters and the
 * nodes map from each first character to its root node, and doFilter reads both. A node marked
 * last ends a word.
 */
package com.jalvemex.callshow.utils.sensitive;

import android.content.Context;

import com.jalvemex.callshow.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * WordFilter 过滤敏感词汇
 * </p>
 * 
 */
public class WordFilter {
	private static Context appContext;
	private static final char SIGN = '*';
	private static final FilterSet set = new FilterSet();
	private static final Map<Integer, WordNode> nodes = new HashMap<Integer, WordNode>(
			1024, 1.0f);

	/**
	 * 
	 * 敏感词汇过滤类初始化 将敏感词汇通过字典树算法处理
	 * 
	 * @param context
	 *            用于读取敏感词汇表资源
	 * 
	 */
	public static void init(Context context) {
		BufferedReader br = null;
		List<String> words;
		try {
			appContext = context;
			// Blank lines are skipped. Any failure while reading is rethrown as a
			// RuntimeException, and an error on close is ignored.
			br = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.word)));
			String buf = null;
			words = new ArrayList<String>(1200);
			while ((buf = br.readLine()) != null) {
				if (!buf.isEmpty()) {
					words.add(buf);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}

			}
		}
		addSensitiveWord(words);
	}

	private static void addSensitiveWord(List<String> words) {

		for (String curr : words) {
			char[] chs = curr.toCharArray();

			int fchar = chs[0];

			WordNode fnode;

			if (!set.contains(fchar)) {// 使用set来判断首字是否已存在
				set.add(fchar);
				fnode = new WordNode(fchar, chs.length == 1);// 不存在的字 首先加入一个字的节点
				nodes.put(fchar, fnode);
			} else {
				fnode = nodes.get(fchar);// 获得已经存在的这个字的节点
				// A one-character word that comes after a longer word with the same first
				// character marks the existing root as a word end.
				if (!fnode.isLast() && chs.length == 1) // 已经存在的节点不是字尾
														// 但是当前新增的敏感字
														// 长度仅为1
				{
					fnode.setLast(true);// 则该字的节点被标记为字尾
				}
			}

			int lastIndex = chs.length - 1;

			for (int i = 1; i < chs.length; i++// 注意是从第2个字开始，因为set中已经有了第1个字
			) {
				// Walks down one level per character and creates missing children; only the final
				// character is marked last, so "abc" marks c but not b.
				fnode = fnode.addIfNoExist(chs[i],
						((i == lastIndex) ? true : false));
			}

		}
	}
	/**
	 * 
	 * 查找字符串中的敏感词汇
	 * 
	 * @param src
	 *            待检测的字符串原文
	 * 
	 * @return 找到的敏感词汇，每个词后接一个","
	 * 
	 * 
	 */

	public final static String doFilter(final String src) {

		String result="";
		char[] chs = src.toCharArray();

		int length = chs.length;

		int currc;

		for (int i = 0; i < length; i++) {

			currc = chs[i];

			if (set.contains(currc)) {// 查询当前的字是否存在于DFA树的首字中，没有则不检测

				WordNode node = nodes.get(currc);// 存在则获取首字的termNode

				if (node != null) { // 为了不出现空指针异常
					boolean couldMark = false;

					int markNum = -1;

					if (node.isLast()) {// 单个字的词的首字既是字尾 标记为true
						couldMark = true;
						markNum  = 0;
					}

					// Keeps walking until no child matches and remembers the farthest word end, so
					// the longest match wins: with "ab" and "abc" loaded, "xabcd" at i=1 gives
					// markNum 2.
					for (int j = i; ++j < length;) {// 从当前敏感词的下一个词开始继续判断

						node = node.querySub(chs[j]);
						if (node == null) // 没有了 停止寻找
							break;
						if (node.isLast()) { // 找到了个以末尾，继续寻找更长的词
							couldMark = true;
							markNum = j - i;
						}
					}
					// Appends the matched characters and a comma, for example "abc,", then moves i
					// past the match so that matches never overlap.
					if (couldMark) { // 根据之前的couldMark标记 记录找到的敏感词
						for(int k=0;k<=markNum;k++){
							if(k == markNum){
								result +=chs[k+i]+",";
							}else{
								result +=chs[k+i];
							}
						}
						i += markNum;
					}
				}
			}
		}

		return result;

	}

}
