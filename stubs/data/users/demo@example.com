demo
DEMO1
