<?xml version="1.0" encoding="utf-8"?>
<!-- Stands in for a Baidu top-10 list feed: the item's <description> holds HTML whose links are the
     terms, each followed by links labelled with the kind of result (新闻, 图片, 百科, ...). -->
<rss version="2.0">
<channel>
<title>实时热点</title>
<description>实时热点排行榜</description>
<item>
<title>实时热点</title>
<description><![CDATA[<table>
<tr><td><a href="http://www.baidu.com/s?wd=春运">春运</a></td><td><a href="http://news.baidu.com/">新闻</a> <a href="http://image.baidu.com/">图片</a></td></tr>
<tr><td><a href="http://www.baidu.com/s?wd=天气预报">天气预报</a></td><td><a href="http://baike.baidu.com/">百科</a> <a href="http://tieba.baidu.com/">贴吧</a></td></tr>
</table>]]></description>
</item>
</channel>
</rss>
